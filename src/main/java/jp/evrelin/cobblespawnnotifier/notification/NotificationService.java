/*
 * Turns a Notice into a styled message and sends it to eligible players, keeping per-event counts
 * and the last publication. publish filters by config and the tags from NoticeMatcher,
 * renderComponent fills the event template, and eligible plus PlayerPreferences choose recipients,
 * the nearest of whom get the text and, for shiny Pokémon, a sound. config and text are replaced
 * together by reload and read by every later call.
 */
package jp.evrelin.cobblespawnnotifier.notification;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.evrelin.cobblespawnnotifier.CobbleSpawnNotifier;
import jp.evrelin.cobblespawnnotifier.config.NotifierConfig;

import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

public final class NotificationService {
    public record Notice(NoticeEvent event, PokemonInfo pokemon, class_3218 level, class_243 position, String player) {
    }

    /**
     * Only a real publish creates one; text is the plain string sent and recipients the number of
     * players reached.
     */
    public record Published(NoticeEvent event, UUID pokemon, String text, int recipients) {
    }

    /**
     * Names need at least one character and no braces, so in {a{b}} only {b} matches.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)}");

    private NotifierConfig config = new NotifierConfig();
    private ServerText text = new ServerText("ja_jp");
    /**
     * Counts every real publication that passed the filters, even one no player received.
     */
    private final EnumMap<NoticeEvent, Long> counts = new EnumMap<>(NoticeEvent.class);
    private Published lastPublished;

    public NotifierConfig config() {
        return config;
    }

    public Published lastPublished() {
        return lastPublished;
    }

    public long count(NoticeEvent event) {
        return counts.getOrDefault(event, 0L);
    }

    public void resetStatistics() {
        counts.clear();
        lastPublished = null;
    }

    /**
     * Loading and validation run before either assignment, so if they throw, the previous config
     * and text stay in use.
     */
    public void reload() throws IOException {
        NotifierConfig candidate = NotifierConfig.load();
        candidate.validate();
        ServerText candidateText = new ServerText(candidate.language);
        config = candidate;
        text = candidateText;
    }

    public int publish(Notice notice) {
        return publish(notice, false);
    }

    public int preview(Notice notice) {
        return publish(notice, true);
    }

    /**
     * Previews skip the enabled and event checks and are sent even without tags, but only a real
     * publish updates counts, lastPublished and the log. Returns the number of recipients, or 0
     * when filtered out early.
     */
    private int publish(Notice notice, boolean test) {
        if (!test && (!config.enabled || !config.events.contains(notice.event.key()))) {
            return 0;
        }
        List<String> tags = NoticeMatcher.tags(notice.pokemon, config);
        if (tags.isEmpty() && !test) {
            return 0;
        }
        class_2561 message = renderComponent(notice, tags);
        if (test) {
            message = class_2561.method_43470(config.localize("[テスト] ", "[Test] "))
                    .method_27692(class_124.field_1063)
                    .method_10852(message);
        }
        // With playerLimit -1 every eligible player is kept; otherwise, e.g. a limit of 3 with
        // five eligible players keeps the first three after sorting.
        PlayerPreferences preferences = PlayerPreferences.get(notice.level.method_8503());
        // Nearest players in the same level first; players elsewhere sort last.
        List<class_3222> recipients = notice.level.method_8503().method_3760().method_14571().stream()
                .filter(player -> eligible(player, notice, preferences))
                .sorted(Comparator.comparingDouble(player -> player.method_37908() == notice.level
                        ? player.method_5707(notice.position) : Double.MAX_VALUE))
                .limit(config.playerLimit == -1 ? Long.MAX_VALUE : config.playerLimit)
                .toList();

        // Chosen once per notice, only when config.sound is on and the Pokémon is shiny; silent
        // players still get the text without it.
        class_3414 sound = config.sound && notice.pokemon.shiny()
                ? class_3414.method_47908(class_2960.method_60654(config.shinySoundId))
                : null;
        for (class_3222 player : recipients) {
            // The flag is true only when actionBar is on and the text has no line break; a
            // non-empty {location} always adds one, so such messages get false.
            player.method_43502(message, config.actionBar && !message.getString().contains("\n"));
            if (sound != null && !preferences.silent(player.method_5667())) {
                player.method_17356(sound, class_3419.field_15250, config.soundVolume, config.soundPitch);
            }
        }
        if (!test) {
            counts.merge(notice.event, 1L, Long::sum);
            lastPublished = new Published(notice.event, notice.pokemon.uuid(), message.getString(), recipients.size());
            CobbleSpawnNotifier.LOGGER.info("{}", message.getString());
        }
        return recipients.size();
    }

    /**
     * Muted players, and spectators when ignoreSpectators is set, never qualify. In another level
     * a player qualifies only with acrossDimensions on and range -1; in the same level range is
     * squared first, e.g. range 64 accepts method_5707 values up to 4096.
     */
    public boolean eligible(class_3222 player, Notice notice, PlayerPreferences preferences) {
        if (preferences.muted(player.method_5667()) || config.ignoreSpectators && player.method_7325()) {
            return false;
        }
        if (player.method_37908() != notice.level) {
            return config.acrossDimensions && config.range == -1.0;
        }
        return config.range == -1.0 || player.method_5707(notice.position) <= config.range * config.range;
    }

    public String render(Notice notice, List<String> tags) {
        return renderComponent(notice, tags).getString();
    }

    public class_5250 renderComponent(Notice notice, List<String> tags) {
        PokemonInfo pokemon = notice.pokemon;
        class_2338 pos = class_2338.method_49638(notice.position);
        // A biome without a key becomes unknown, and identifier falls back to the raw id when no
        // translation exists.
        String biomeId = notice.level.method_23753(pos).method_40230()
                .map(key -> key.method_29177().toString())
                .orElse("unknown");
        String biome = text.identifier("biome", biomeId);
        // Forms named normal or standard in any case become empty, hiding the form detail and
        // emptying {form}.
        String form = pokemon.form().equalsIgnoreCase("normal") || pokemon.form().equalsIgnoreCase("standard")
                ? "" : pokemon.form();

        List<class_2561> detailParts = new ArrayList<>();
        if (config.showLevel) {
            detailParts.add(part("Lv." + pokemon.level(), "level"));
        }
        if (config.showForm && !form.isBlank()) {
            detailParts.add(part(form, "form"));
        }
        if (config.showIvs) {
            detailParts.add(part(config.localize("個体値 ", "IVs ") + pokemon.ivs(), "ivs"));
        }
        class_5250 details = class_2561.method_43473();
        // Brackets are added only when at least one detail is shown, so with level, form and IVs
        // all hidden {details} is empty.
        if (!detailParts.isEmpty()) {
            details.method_10852(punctuation(config.localize("（", " (")));
            appendSeparated(details, detailParts, " / ");
            details.method_10852(punctuation(config.localize("）", ")")));
        }

        List<class_2561> locationParts = new ArrayList<>();
        if (config.showCoordinates) {
            locationParts.add(punctuation(config.localize("座標: ", "Coordinates: "))
                    .method_10852(part(pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260(), "coordinates")));
        }
        if (config.showBiome) {
            locationParts.add(punctuation(config.localize("バイオーム: ", "Biome: "))
                    .method_10852(part(biome, "biome")));
        }
        class_5250 location = class_2561.method_43473();
        // When coordinates and biome are both hidden, location stays empty, which also suppresses
        // the line break added before it.
        appendSeparated(location, locationParts, "  |  ");

        class_5250 tagText = class_2561.method_43473();
        for (String tag : tags) {
            tagText.method_10852(punctuation(config.localize("【", "[")));
            tagText.method_10852(class_2561.method_43470(tag)
                    .method_27694(style -> style.method_27703(tagColor(tag)).method_10982(true)));
            tagText.method_10852(punctuation(config.localize("】", "] ")));
        }

        Map<String, class_2561> values = new HashMap<>();
        values.put("pokemon", part(text.translate(pokemon.translationKey(), pokemon.fallbackName()), "pokemon").method_27692(class_124.field_1067));
        values.put("tags", tagText);
        values.put("details", details);
        values.put("location", location);
        values.put("player", part(notice.player == null || notice.player.isBlank()
                ? config.localize("プレイヤー", "A player") : notice.player, "player"));
        values.put("event", class_2561.method_43470(config.localize(notice.event.japanese, notice.event.key())));
        values.put("level", part(Integer.toString(pokemon.level()), "level"));
        values.put("form", part(form, "form"));
        values.put("x", part(Integer.toString(pos.method_10263()), "coordinates"));
        values.put("y", part(Integer.toString(pos.method_10264()), "coordinates"));
        values.put("z", part(Integer.toString(pos.method_10260()), "coordinates"));
        values.put("biome", part(biome, "biome"));
        values.put("dimension", class_2561.method_43473());
        // Either ultra-rare spelling displays as the ultra_rare category label; other buckets show
        // their raw string.
        String bucket = pokemon.bucket().equals("ultra-rare") || pokemon.bucket().equals("ultra_rare")
                ? NoticeMatcher.categoryLabel("ultra_rare", config) : pokemon.bucket();
        values.put("bucket", part(bucket, "tags"));
        values.put("ivs", part(pokemon.ivs(), "ivs"));
        values.put("uuid", class_2561.method_43470(pokemon.uuid().toString()));

        // Unknown placeholders are left in the output as written.
        String template = config.template(notice.event);
        Matcher matcher = PLACEHOLDER.matcher(template);
        // Literal segments and values are appended as children of a root formatted from
        // config.color.
        class_5250 result = class_2561.method_43473().method_27692(class_124.method_533(config.color));
        int end = 0;
        // For {pokemon} was seen, the loop appends an empty segment and the pokemon value, and the
        // trailing text is added after the loop.
        while (matcher.find()) {
            result.method_10852(class_2561.method_43470(template.substring(end, matcher.start())));
            class_2561 value = values.getOrDefault(matcher.group(1), class_2561.method_43470(matcher.group()));
            // A non-empty location starts on its own line unless the text so far already ends with
            // a line break.
            if (matcher.group(1).equals("location") && !value.getString().isEmpty() && !result.getString().endsWith("\n")) {
                result.method_27693("\n");
            }
            result.method_10852(value);
            end = matcher.end();
        }
        result.method_10852(class_2561.method_43470(template.substring(end)));
        return result;
    }

    private class_5250 part(String value, String part) {
        return class_2561.method_43470(value).method_27692(config.partColor(part));
    }

    private class_5250 punctuation(String value) {
        return class_2561.method_43470(value).method_27692(class_124.field_1080);
    }

    private void appendSeparated(class_5250 target, List<class_2561> parts, String separator) {
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                target.method_10852(punctuation(separator));
            }
            target.method_10852(parts.get(i));
        }
    }

    /**
     * Tags are compared with the current category labels, so a custom rule named exactly like one,
     * such as the shiny label, gets that colour; any other tag uses the tags part colour.
     */
    private class_5251 tagColor(String label) {
        if (label.equals(NoticeMatcher.categoryLabel("shiny", config))) {
            return class_5251.method_27718(class_124.method_533(config.shinyColor));
        }
        if (label.equals(NoticeMatcher.categoryLabel("ultra_rare", config))) {
            return class_5251.method_27718(class_124.field_1076);
        }
        if (label.equals(NoticeMatcher.categoryLabel("mythical", config))
                || label.equals(NoticeMatcher.categoryLabel("legendary", config))) {
            return class_5251.method_27718(class_124.field_1077);
        }
        if (label.equals(NoticeMatcher.categoryLabel("ultra_beast", config))) {
            return class_5251.method_27718(class_124.field_1078);
        }
        if (label.equals(NoticeMatcher.categoryLabel("paradox", config))) {
            return class_5251.method_27717(0xFF8C00);
        }
        if (label.equals(NoticeMatcher.categoryLabel("alpha", config))) {
            return class_5251.method_27718(class_124.field_1061);
        }
        return class_5251.method_27718(config.partColor("tags"));
    }
}
