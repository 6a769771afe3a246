// Stand-in for Minecraft's Level under its Mojang name, as NeoForge sees it; the same object as
// the intermediary class_1937.
package net.minecraft.world.level;

import net.minecraft.class_1937;
import net.minecraft.server.MinecraftServer;

public abstract class Level extends class_1937 {
    protected Level(MinecraftServer server, String biome) {
        super(server, biome);
    }

    public boolean isClientSide() {
        return method_8608();
    }
}
