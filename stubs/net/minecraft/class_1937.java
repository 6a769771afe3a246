// Stand-in for Minecraft's World (intermediary class_1937): a level of the server, with one biome.
package net.minecraft;

import java.util.Optional;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    private final MinecraftServer server;
    private final class_2960 biome;

    protected class_1937(MinecraftServer server, String biome) {
        this.server = server;
        this.biome = class_2960.method_60654(biome);
    }

    /** Whether this is a client's level; the stand-in runs the server side alone. */
    public boolean method_8608() {
        return false;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    /** The biome at a block. */
    public class_6880 method_23753(class_2338 pos) {
        return new class_6880(Optional.of(new class_5321(biome)));
    }
}
