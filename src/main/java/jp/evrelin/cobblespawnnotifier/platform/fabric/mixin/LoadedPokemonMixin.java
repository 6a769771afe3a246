/*
 * After PokemonEntity.load finishes reading its tag, sets the Pokémon's persistent
 * "cobble_spawn_notifier_seen" flag to true, but only when method_8608 on method_37908 returns
 * false.
 */
package jp.evrelin.cobblespawnnotifier.platform.fabric.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PokemonEntity.class)
public abstract class LoadedPokemonMixin {
    @Inject(method = "load", at = @At("TAIL"))
    private void cobbleSpawnNotifier$loadedFromDisk(class_2487 tag, CallbackInfo ci) {
        if ((Object) this instanceof PokemonEntity pokemon && !pokemon.method_37908().method_8608()) {
            // Loading the entity again only rewrites the same true value.
            pokemon.getPokemon().getPersistentData().method_10556("cobble_spawn_notifier_seen", true);
        }
    }
}
