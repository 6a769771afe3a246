// Stand-in for Minecraft's Entity under its Mojang name, as NeoForge and the Mixins see it; the
// same object as the intermediary class_1297.
package net.minecraft.world.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_243;

public class Entity extends class_1297 {
    public Entity(class_1937 level, class_243 pos) {
        super(level, pos);
    }
}
