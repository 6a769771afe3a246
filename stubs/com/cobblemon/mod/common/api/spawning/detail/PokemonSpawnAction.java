// Stand-in for Cobblemon's PokemonSpawnAction: the spawner's spawn of a wild Pokémon, which posts
// POKEMON_ENTITY_SPAWN. FabricSpawnBucketMixin names createEntity by descriptor.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_243;
import net.minecraft.class_3218;

public class PokemonSpawnAction extends SingleEntitySpawnAction<PokemonEntity> {
    private final Pokemon pokemon;

    public PokemonSpawnAction(class_3218 level, class_243 pos, String bucket, Pokemon pokemon) {
        super(level, pos, bucket);
        this.pokemon = pokemon;
    }

    @Override
    public PokemonEntity createEntity() {
        PokemonEntity entity = new PokemonEntity(level, pokemon, pos);
        CobblemonEvents.POKEMON_ENTITY_SPAWN.post(new CobblemonEvents.SpawnEvent(entity));
        return entity;
    }
}
