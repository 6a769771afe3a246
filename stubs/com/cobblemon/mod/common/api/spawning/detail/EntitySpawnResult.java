// Stand-in for Cobblemon's EntitySpawnResult: the entities that a spawn action put into its level.
package com.cobblemon.mod.common.api.spawning.detail;

import java.util.List;

import net.minecraft.world.entity.Entity;

public record EntitySpawnResult(List<Entity> entities) {
}
