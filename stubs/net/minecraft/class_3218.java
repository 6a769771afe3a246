// Stand-in for Minecraft's ServerWorld (intermediary class_3218): a server level's entities and
// saved data. Adding and removing an entity fires the loaders' events where the game does.
package net.minecraft;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public class class_3218 extends Level {
    private final Map<UUID, Entity> entities = new HashMap<>();
    private final class_26 storage;

    public class_3218(MinecraftServer server, String biome, Path dataDirectory) {
        super(server, biome);
        storage = new class_26(dataDirectory);
    }

    public class_1297 method_14190(UUID uuid) {
        return entities.get(uuid);
    }

    public class_26 method_17983() {
        return storage;
    }

    /** Adds an entity, new or loaded from disk, unless a listener cancels its joining. */
    public boolean add(Entity entity, boolean loadedFromDisk) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk)).isCanceled()) return false;
        entities.put(entity.method_5667(), entity);
        ServerEntityEvents.ENTITY_LOAD.listeners.forEach(listener -> listener.accept(entity, this));
        return true;
    }

    public void remove(Entity entity, class_1297.class_5529 reason) {
        ((class_1297) entity).removalReason = reason;
        entities.remove(entity.method_5667());
        ServerEntityEvents.ENTITY_UNLOAD.listeners.forEach(listener -> listener.accept(entity, this));
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }
}
