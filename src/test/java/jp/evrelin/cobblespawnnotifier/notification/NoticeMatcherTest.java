/*
 * Tests NoticeMatcher.tags, which returns a Pokémon's tag names, first those of the configured
 * categories in their order and then those of the matching custom rules. Each case builds a
 * PokemonInfo with pokemon() and adjusts a NotifierConfig, starting from its defaults.
 */
package jp.evrelin.cobblespawnnotifier.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import jp.evrelin.cobblespawnnotifier.config.NotifierConfig;

import org.junit.jupiter.api.Test;

/** The tags: the categories, excluded species and the custom rules. */
class NoticeMatcherTest {
    /**
     * The other fields take fixed values: a random UUID, empty strings, "Normal" and level 5.
     */
    private static PokemonInfo pokemon(String species, boolean shiny, Set<String> labels, Set<String> aspects, int perfectIvs, String bucket) {
        return new PokemonInfo(UUID.randomUUID(), species, "", "", "Normal", 5, shiny, labels, aspects, perfectIvs, "", bucket);
    }

    private static NotifierConfig.Rule rule(String name) {
        NotifierConfig.Rule rule = new NotifierConfig.Rule();
        rule.name = name;
        return rule;
    }

    @Test
    void eachCategoryTagsInTheConfiguredOrderAndExcludedSpeciesGetNone() {
        NotifierConfig config = new NotifierConfig();
        // The defaults tag all eight categories in this order; six perfect IVs give 6V, and both
        // "ultra-rare" and "ultra_rare" count as ultra rare.
        assertEquals(List.of("色違い", "伝説", "幻", "ウルトラビースト", "Paradox", "オヤブン", "ウルトラレア", "6V"), NoticeMatcher.tags(pokemon("cobblemon:mew", true,
                Set.of("legendary", "mythical", "ultra_beast", "paradox"), Set.of("alpha"), 6, "ultra-rare"), config));
        assertEquals(List.of("ウルトラレア"), NoticeMatcher.tags(pokemon("cobblemon:mew", false, Set.of(), Set.of(), 5, "ultra_rare"), config));
        assertEquals(List.of(), NoticeMatcher.tags(pokemon("cobblemon:mew", false, Set.of(), Set.of(), 5, "rare"), config));
        // "all" adds the 通常 tag to a common Pokémon that nothing else tags.
        config.categories = List.of("all");
        assertEquals(List.of("通常"), NoticeMatcher.tags(pokemon("cobblemon:mew", false, Set.of(), Set.of(), 0, "common"), config));
        // "MEW" still excludes "cobblemon:mew", and an excluded species gets no tag even when
        // shiny.
        config.excludedSpecies = List.of("MEW");
        assertEquals(List.of(), NoticeMatcher.tags(pokemon("cobblemon:mew", true, Set.of(), Set.of(), 0, "common"), config));
    }

    @Test
    void aCustomRuleTagsOnlyWhenEachOfItsConditionsHolds() {
        NotifierConfig config = new NotifierConfig();
        config.categories = List.of();
        NotifierConfig.Rule rule = rule("Starter");
        rule.species = List.of("eevee", "pikachu");
        rule.labels = List.of("gen1", "kanto");
        rule.aspects = List.of("female", "alpha");
        rule.buckets = List.of("rare");
        rule.shiny = true;
        rule.minPerfectIvs = 3;
        NotifierConfig.Rule named = rule("伝説");
        named.shiny = true;
        config.customRules = List.of(rule, named);
        Set<String> aspects = Set.of("female", "alpha", "x");
        // Only one of the listed species and labels has to match, but every listed aspect has to
        // be present; each following case breaks one condition: species, label, aspects, bucket
        // and then perfect IVs (2 is below 3).
        assertEquals(List.of("Starter", "伝説"), NoticeMatcher.tags(pokemon("cobblemon:pikachu", true, Set.of("kanto"), aspects, 3, "rare"), config));
        assertEquals(List.of("伝説"), NoticeMatcher.tags(pokemon("cobblemon:mew", true, Set.of("kanto"), aspects, 3, "rare"), config));
        assertEquals(List.of("伝説"), NoticeMatcher.tags(pokemon("cobblemon:pikachu", true, Set.of("johto"), aspects, 3, "rare"), config));
        assertEquals(List.of("伝説"), NoticeMatcher.tags(pokemon("cobblemon:pikachu", true, Set.of("kanto"), Set.of("female"), 3, "rare"), config));
        assertEquals(List.of("伝説"), NoticeMatcher.tags(pokemon("cobblemon:pikachu", true, Set.of("kanto"), aspects, 3, "ultra-rare"), config));
        assertEquals(List.of("伝説"), NoticeMatcher.tags(pokemon("cobblemon:pikachu", true, Set.of("kanto"), aspects, 2, "rare"), config));
        // shiny false fails both rules, however many IVs it has.
        assertEquals(List.of(), NoticeMatcher.tags(pokemon("cobblemon:pikachu", false, Set.of("kanto"), aspects, 6, "rare"), config));
        config.categories = List.of("legendary", "shiny");
        // Category tags come first in configured order, then the rules; the rule named 伝説 repeats
        // the legendary tag and appears only once.
        assertEquals(List.of("伝説", "色違い", "Starter"), NoticeMatcher.tags(pokemon("cobblemon:pikachu", true, Set.of("kanto", "legendary"), aspects, 3, "rare"), config));
    }
}
