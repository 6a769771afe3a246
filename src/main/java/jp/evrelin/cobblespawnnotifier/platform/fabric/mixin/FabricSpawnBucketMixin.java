/*
 * Hooks the return of Cobblemon's PokemonSpawnAction.createEntity and passes each non-null entity
 * it builds, together with that action's bucket, to CobblemonBridge.captureSpawnMetadata.
 */
package jp.evrelin.cobblespawnnotifier.platform.fabric.mixin;

import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnAction;
import com.cobblemon.mod.common.api.spawning.detail.SpawnAction;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import jp.evrelin.cobblespawnnotifier.compat.cobblemon.CobblemonBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PokemonSpawnAction.class, remap = false)
public abstract class FabricSpawnBucketMixin {
    /**
     * With require = 0, a missing target method leaves the hook silently unapplied instead of
     * failing at load.
     */
    @Inject(method = "createEntity()Lcom/cobblemon/mod/common/entity/pokemon/PokemonEntity;", at = @At("RETURN"), require = 0)
    private void cobbleSpawnNotifier$rememberBucket(CallbackInfoReturnable<PokemonEntity> cir) {
        if (cir.getReturnValue() != null) {
            // The cast goes through Object because the mixin class is not statically a
            // SpawnAction.
            CobblemonBridge.captureSpawnMetadata(cir.getReturnValue(), ((SpawnAction<?>) (Object) this).getBucket());
        }
    }
}
