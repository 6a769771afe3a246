// Stand-in for Minecraft's Entity (intermediary class_1297): its level, place, UUID and removal.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    protected final class_1937 level;
    protected class_243 pos;
    protected UUID uuid = UUID.randomUUID();
    /** Set by the level when the entity is removed from it. */
    class_5529 removalReason;

    protected class_1297(class_1937 level, class_243 pos) {
        this.level = level;
        this.pos = pos;
    }

    public class_1937 method_37908() {
        return level;
    }

    public class_243 method_19538() {
        return pos;
    }

    public UUID method_5667() {
        return uuid;
    }

    /** The squared distance to a position. */
    public double method_5707(class_243 other) {
        double x = pos.x() - other.x(), y = pos.y() - other.y(), z = pos.z() - other.z();
        return x * x + y * y + z * z;
    }

    public boolean method_31481() {
        return removalReason != null;
    }

    public class_5529 method_35049() {
        return removalReason;
    }

    public MinecraftServer method_5682() {
        return level.method_8503();
    }

    /** Why an entity left its level: killed, discarded, or unloaded with its chunk. */
    public enum class_5529 {
        field_26998,
        field_26999,
        field_27000
    }
}
