// Stand-in for Cobblemon's CobblemonEvents: the events that the notifier hooks, posted by the
// stand-in server where the game posts them. Each event is a record whose accessors carry the
// names of Cobblemon's getters.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.reactive.EventObservable;
import com.cobblemon.mod.common.api.spawning.detail.SpawnAction;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_3222;
import net.minecraft.world.entity.Entity;

public final class CobblemonEvents {
    public static final EventObservable<SpawnEvent> POKEMON_ENTITY_SPAWN = new EventObservable<>();
    public static final EventObservable<PokemonCapturedEvent> POKEMON_CAPTURED = new EventObservable<>();
    public static final EventObservable<BattleFaintedEvent> BATTLE_FAINTED = new EventObservable<>();
    public static final EventObservable<PokemonFaintedEvent> POKEMON_FAINTED = new EventObservable<>();
    public static final EventObservable<FossilRevivedEvent> FOSSIL_REVIVED = new EventObservable<>();
    public static final EventObservable<HatchEggEvent> HATCH_EGG_POST = new EventObservable<>();
    public static final EventObservable<BobberSpawnPokemonEvent> BOBBER_SPAWN_POKEMON_POST = new EventObservable<>();
    public static final EventObservable<PokeSnackSpawnPokemonEvent> POKE_SNACK_SPAWN_POKEMON_POST = new EventObservable<>();

    private CobblemonEvents() {
    }

    public record SpawnEvent(Entity getEntity) {
    }

    public record PokemonCapturedEvent(Pokemon getPokemon, class_3222 getPlayer, Entity getPokeBallEntity) {
    }

    /**
     * Nested here in this stub with only getOriginalPokemon, whereas Cobblemon's BattlePokemon is
     * a separate battle class in its own package with far more members.
     */
    public record BattlePokemon(Pokemon getOriginalPokemon) {
    }

    public record BattleFaintedEvent(BattlePokemon getKilled) {
    }

    public record PokemonFaintedEvent(Pokemon getPokemon) {
    }

    public record FossilRevivedEvent(Pokemon getPokemon, class_3222 getPlayer) {
    }

    public record HatchEggEvent(Pokemon getPokemon, class_3222 getPlayer) {
    }

    /** The fishing bobber, whose owner reeled the Pokémon in. */
    public record Bobber(class_3222 getOwner) {
    }

    public record BobberSpawnPokemonEvent(PokemonEntity getPokemon, Bobber getBobber, SpawnAction<?> getSpawnAction) {
    }

    public record PokeSnackSpawnPokemonEvent(PokemonEntity getPokemonEntity, SpawnAction<?> getSpawnAction) {
    }
}
