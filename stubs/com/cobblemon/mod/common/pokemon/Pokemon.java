// Stand-in for Cobblemon's Pokemon: made from its species and the stand-in console's options
// (shiny, lv, form, labels, aspects, ivs), with its persistent data, its entity and its owner.
// The nested records' accessors carry the names of Cobblemon's getters.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.class_1297;
import net.minecraft.class_2487;
import net.minecraft.class_2960;

public class Pokemon {
    private static final Random RANDOM = new Random();
    private final UUID uuid;
    /** "species" and the options it was made with; IVs not given are rolled, as the game does. */
    private final Map<String, String> properties;
    private final class_2487 persistentData;
    private final Species species;
    private final FormData form;
    private final int[] ivs;
    private PokemonEntity entity;
    private UUID owner;

    public Pokemon(Map<String, String> properties) {
        this(UUID.randomUUID(), properties, new class_2487());
    }

    private Pokemon(UUID uuid, Map<String, String> properties, class_2487 persistentData) {
        this.uuid = uuid;
        this.properties = new LinkedHashMap<>(properties);
        this.persistentData = persistentData;
        this.properties.computeIfAbsent("ivs", key -> IntStream.range(0, 6).mapToObj(i -> Integer.toString(RANDOM.nextInt(32)))
                .collect(Collectors.joining("/")));
        String id = this.properties.get("species");
        species = new Species(class_2960.method_60654(id.contains(":") ? id : "cobblemon:" + id), set("labels"));
        form = new FormData(this.properties.getOrDefault("form", "Normal"), Set.of());
        ivs = Arrays.stream(this.properties.get("ivs").split("/")).mapToInt(Integer::parseInt).toArray();
    }

    private Set<String> set(String option) {
        return properties.containsKey(option) ? Set.of(properties.get(option).split(",")) : Set.of();
    }

    public class_2487 getPersistentData() {
        return persistentData;
    }

    public PokemonEntity getEntity() {
        return entity;
    }

    public void setEntity(PokemonEntity entity) {
        this.entity = entity;
    }

    public boolean isWild() {
        return owner == null;
    }

    /** The player who now has this Pokémon. */
    public void setOwner(UUID player) {
        owner = player;
    }

    /** The NPC trainer that owns this Pokémon; the stand-in has no NPCs. */
    public class_1297 getOwnerNPC() {
        return null;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    public FormData getForm() {
        return form;
    }

    public int getLevel() {
        return Integer.parseInt(properties.getOrDefault("lv", "5"));
    }

    public boolean getShiny() {
        return properties.containsKey("shiny");
    }

    public Set<String> getAspects() {
        return set("aspects");
    }

    public IVs getIvs() {
        return stat -> ivs[stat.ordinal()];
    }

    /** The Pokémon as it is saved with the chunk that holds its entity. */
    public class_2487 saveToNBT() {
        class_2487 tag = new class_2487();
        class_2487 saved = new class_2487();
        properties.forEach(saved::method_10582);
        tag.method_10582("UUID", uuid.toString());
        tag.method_10566("Properties", saved);
        tag.method_10566("PersistentData", persistentData);
        return tag;
    }

    public static Pokemon loadFromNBT(class_2487 tag) {
        class_2487 saved = tag.method_10562("Properties");
        Map<String, String> properties = new LinkedHashMap<>();
        saved.method_10541().forEach(key -> properties.put(key, saved.method_10558(key)));
        return new Pokemon(UUID.fromString(tag.method_10558("UUID")), properties, tag.method_10562("PersistentData"));
    }

    public record Species(class_2960 getResourceIdentifier, Set<String> getLabels) {
        public String getTranslationKey() {
            return getResourceIdentifier.namespace() + ".species." + getResourceIdentifier.path() + ".name";
        }

        /** The English name, as the species' data gives it. */
        public String getName() {
            return Character.toUpperCase(getResourceIdentifier.path().charAt(0)) + getResourceIdentifier.path().substring(1);
        }
    }

    public record FormData(String getName, Set<String> getLabels) {
    }

    @FunctionalInterface
    public interface IVs {
        int getOrDefault(Stats stat);
    }
}
