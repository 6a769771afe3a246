/*
 * Decides which notice tags a Pokémon earns under the current config: exclusions first, then the
 * built-in categories, then custom rules, giving an ordered list of labels and rule names without
 * duplicates. An empty list means publish sends nothing unless it is a preview. categoryLabel also
 * supplies the labels that NotificationService shows and colours.
 */
package jp.evrelin.cobblespawnnotifier.notification;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jp.evrelin.cobblespawnnotifier.config.NotifierConfig;

public final class NoticeMatcher {
    private NoticeMatcher() {
    }

    public static List<String> tags(PokemonInfo pokemon, NotifierConfig config) {
        // An excluded species returns no tags at all, even if a custom rule would match it.
        if (config.excludedSpecies.stream().anyMatch(species -> speciesMatches(species, pokemon.species()))) {
            return List.of();
        }
        // Order follows config.categories and then customRules, and a rule named like an earned
        // category label is kept only once.
        Set<String> tags = new LinkedHashSet<>();
        for (String category : config.categories) {
            boolean matches = switch (category) {
                case "all" -> true;
                case "shiny" -> pokemon.shiny();
                case "legendary" -> pokemon.labels().contains("legendary");
                case "mythical" -> pokemon.labels().contains("mythical");
                case "ultra_beast" -> pokemon.labels().contains("ultra_beast");
                case "paradox" -> pokemon.labels().contains("paradox");
                case "alpha" -> pokemon.aspects().contains("alpha") || pokemon.labels().contains("alpha");
                // Both bucket spellings count as ultra rare, perfect_ivs needs exactly 6, and an
                // unknown category name never matches.
                case "ultra_rare" -> pokemon.bucket().equals("ultra-rare") || pokemon.bucket().equals("ultra_rare");
                case "perfect_ivs" -> pokemon.perfectIvs() == 6;
                default -> false;
            };
            if (matches) {
                tags.add(categoryLabel(category, config));
            }
        }
        for (NotifierConfig.Rule rule : config.customRules) {
            // A rule applies only when every condition holds: empty species, labels or buckets
            // lists set no limit, labels need one shared entry, every listed aspect must be
            // present, and a null shiny accepts both.
            if (!rule.species.isEmpty() && rule.species.stream().noneMatch(id -> speciesMatches(id, pokemon.species()))
                    || !rule.labels.isEmpty() && Collections.disjoint(rule.labels, pokemon.labels())
                    || !pokemon.aspects().containsAll(rule.aspects)
                    || !rule.buckets.isEmpty() && !rule.buckets.contains(pokemon.bucket())
                    || rule.shiny != null && rule.shiny != pokemon.shiny()
                    || pokemon.perfectIvs() < rule.minPerfectIvs) {
                continue;
            }
            tags.add(rule.name);
        }
        return List.copyOf(tags);
    }

    /**
     * The category all, like any unknown name, falls to the Regular label.
     */
    public static String categoryLabel(String category, NotifierConfig config) {
        return switch (category) {
            case "legendary" -> config.localize("伝説", "Legendary");
            case "mythical" -> config.localize("幻", "Mythical");
            case "paradox" -> "Paradox";
            case "ultra_rare" -> config.localize("ウルトラレア", "Ultra Rare");
            case "ultra_beast" -> config.localize("ウルトラビースト", "Ultra Beast");
            case "alpha" -> config.localize("オヤブン", "Alpha");
            case "shiny" -> config.localize("色違い", "Shiny");
            case "perfect_ivs" -> config.localize("6V", "Perfect IVs");
            default -> config.localize("通常", "Regular");
        };
    }

    /**
     * Ids without a colon get the cobblemon: prefix and case is ignored, so Pikachu matches
     * cobblemon:pikachu.
     */
    private static boolean speciesMatches(String configured, String actual) {
        String normalized = configured.contains(":") ? configured : "cobblemon:" + configured;
        return normalized.equalsIgnoreCase(actual);
    }
}
