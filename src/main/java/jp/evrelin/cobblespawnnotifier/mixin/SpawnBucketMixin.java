/*
 * Hooks Cobblemon's single-entity spawn action so that, as soon as run() has created its entity,
 * the action's spawn bucket is recorded for that entity through CobblemonBridge. The created
 * entity is passed back unchanged, so the spawn itself goes on as before.
 */
package jp.evrelin.cobblespawnnotifier.mixin;

import com.cobblemon.mod.common.api.spawning.detail.SingleEntitySpawnAction;
import com.cobblemon.mod.common.api.spawning.detail.SpawnAction;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import jp.evrelin.cobblespawnnotifier.compat.cobblemon.CobblemonBridge;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = SingleEntitySpawnAction.class, remap = false)
public abstract class SpawnBucketMixin {
    /**
     * With require = 0, the game still loads if this target call is not found; bucket capture is
     * simply skipped.
     */
    @ModifyExpressionValue(
            method = "run()Lcom/cobblemon/mod/common/api/spawning/detail/EntitySpawnResult;",
            at = @At(value = "INVOKE", target = "Lcom/cobblemon/mod/common/api/spawning/detail/SingleEntitySpawnAction;createEntity()Lnet/minecraft/world/entity/Entity;"),
            require = 0)
    private Entity cobbleSpawnNotifier$rememberBucket(Entity entity) {
        if (entity != null) {
            // The double cast through Object is needed because the mixin class is not a
            // SpawnAction at compile time; at runtime this is the SingleEntitySpawnAction
            // instance.
            CobblemonBridge.captureSpawnMetadata(entity, ((SpawnAction<?>) (Object) this).getBucket());
        }
        return entity;
    }
}
