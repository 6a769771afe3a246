// Stand-in for Cobblemon's PokemonEntity: a Pokémon in a level, saved with its chunk and loaded
// again through load, as the game does.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.world.entity.Entity;

public class PokemonEntity extends Entity {
    private Pokemon pokemon;
    /** True while the Pokémon is in a battle. */
    public boolean battling;

    public PokemonEntity(class_3218 level, Pokemon pokemon, class_243 pos) {
        super(level, pos);
        this.pokemon = pokemon;
        pokemon.setEntity(this);
    }

    /** An entity to be read from a saved chunk by load. */
    public PokemonEntity(class_3218 level) {
        super(level, null);
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public boolean isBattling() {
        return battling;
    }

    /** Whether this is the copy that a battle shows; the stand-in's battles make none. */
    public boolean isBattleClone() {
        return false;
    }

    public void load(class_2487 tag) {
        uuid = UUID.fromString(tag.method_10558("UUID"));
        String[] at = tag.method_10558("Pos").split(" ");
        pos = new class_243(Double.parseDouble(at[0]), Double.parseDouble(at[1]), Double.parseDouble(at[2]));
        pokemon = Pokemon.loadFromNBT(tag.method_10562("Pokemon"));
        pokemon.setEntity(this);
    }

    public void save(class_2487 tag) {
        tag.method_10582("UUID", uuid.toString());
        tag.method_10582("Pos", pos.x() + " " + pos.y() + " " + pos.z());
        tag.method_10566("Pokemon", pokemon.saveToNBT());
    }
}
