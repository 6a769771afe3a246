// Stand-in for Cobblemon's SpawnAction: a spawn that Cobblemon's spawner decided on, in a level at
// a place, from a bucket (common, uncommon, rare, ultra-rare).
package com.cobblemon.mod.common.api.spawning.detail;

import net.minecraft.class_243;
import net.minecraft.class_3218;

public abstract class SpawnAction<T> {
    protected final class_3218 level;
    protected final class_243 pos;
    private final String bucket;

    protected SpawnAction(class_3218 level, class_243 pos, String bucket) {
        this.level = level;
        this.pos = pos;
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }
}
