/*
 * Data for one Pokémon that NoticeMatcher tests and NotificationService prints; perfectIvs of 6
 * earns the perfect_ivs category.
 */
package jp.evrelin.cobblespawnnotifier.notification;

import java.util.Set;
import java.util.UUID;

public record PokemonInfo(
        UUID uuid,
        String species,
        String translationKey,
        String fallbackName,
        String form,
        int level,
        boolean shiny,
        Set<String> labels,
        Set<String> aspects,
        int perfectIvs,
        String ivs,
        String bucket
) {
}
