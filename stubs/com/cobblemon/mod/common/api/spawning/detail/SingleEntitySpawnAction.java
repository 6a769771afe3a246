// Stand-in for Cobblemon's SingleEntitySpawnAction: a spawn of one entity, made by createEntity
// and added to the level by run. SpawnBucketMixin names these methods by descriptor.
package com.cobblemon.mod.common.api.spawning.detail;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.world.entity.Entity;

public abstract class SingleEntitySpawnAction<T extends Entity> extends SpawnAction<EntitySpawnResult> {
    protected SingleEntitySpawnAction(class_3218 level, class_243 pos, String bucket) {
        super(level, pos, bucket);
    }

    public abstract T createEntity();

    public EntitySpawnResult run() {
        T entity = createEntity();
        return new EntitySpawnResult(entity != null && level.add(entity, false) ? List.of(entity) : List.of());
    }
}
