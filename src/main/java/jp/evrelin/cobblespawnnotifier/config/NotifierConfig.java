/*
 * Holds the notifier's settings as public fields with defaults, and reads them from one JSON file
 * in the platform config directory. load writes the defaults when the file is absent; otherwise it
 * rejects JSON nulls, binds the tree with Gson, upgrades values left by older schemaVersion
 * numbers, normalizes event keys and runs validate, wrapping any runtime failure in an
 * IOException. After loading, the message code reads the fields directly and uses template,
 * partColor and localize, which pick text by the language field.
 */
package jp.evrelin.cobblespawnnotifier.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import jp.evrelin.cobblespawnnotifier.CobbleSpawnNotifier;
import jp.evrelin.cobblespawnnotifier.notification.NoticeEvent;

import net.minecraft.class_124;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class NotifierConfig {
	public static final String DEFAULT_SHINY_SOUND_ID = "cobblemon:particle.wild_shiny_chime";
	/**
	 * Pretty printing keeps the generated file readable, and disabling HTML escaping leaves
	 * characters such as < and = literal in written templates.
	 */
	public static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

	public static Path path() {
		return CobbleSpawnNotifier.PLATFORM.configDirectory().resolve("cobble-spawn-notifier.json");
	}

	/**
	 * A custom matching rule; validate requires at least one condition, where a null shiny means
	 * shiny is not a condition, and minPerfectIvs must be 0 to 6.
	 */
	public static final class Rule {
		public String name = "カスタム";
		public List<String> species = new ArrayList<>();
		public List<String> labels = new ArrayList<>();
		public List<String> aspects = new ArrayList<>();
		public List<String> buckets = new ArrayList<>();
		public Boolean shiny;
		public int minPerfectIvs = 0;
	}

	public int schemaVersion = 6;
	public boolean enabled = true;
	public String language = "ja_jp";
	/**
	 * Defaults to every NoticeEvent key, so a fresh config enables all events.
	 */
	public List<String> events = new ArrayList<>(Arrays.stream(NoticeEvent.values()).map(NoticeEvent::key).toList());
	public List<String> categories = new ArrayList<>(List.of("shiny", "legendary", "mythical", "ultra_beast", "paradox", "alpha", "ultra_rare", "perfect_ivs"));
	public List<String> excludedSpecies = new ArrayList<>();
	public List<Rule> customRules = new ArrayList<>();
	public boolean includeUnnaturalSpawns = true;
	public boolean acrossDimensions = false;
	/**
	 * -1 and playerLimit -1 are the only negative values validate accepts.
	 */
	public double range = -1;
	public int playerLimit = -1;
	public boolean ignoreSpectators = true;
	public boolean actionBar = false;
	public boolean showCoordinates = true;
	public boolean showBiome = true;
	public boolean showDimension = false;
	public boolean showLevel = true;
	public boolean showForm = true;
	public boolean showIvs = false;
	public boolean sound = true;
	public String soundId = "minecraft:entity.experience_orb.pickup";
	public String shinySoundId = DEFAULT_SHINY_SOUND_ID;
	public float soundVolume = 0.6F;
	public float soundPitch = 1;
	public String prefix = "";
	public String color = "white";
	public String shinyColor = "gold";
	/**
	 * Map.of has no order, so the insertion order of these defaults is unspecified even inside the
	 * LinkedHashMap.
	 */
	public Map<String, String> partColors = new LinkedHashMap<>(Map.of(
			"pokemon", "yellow",
			"level", "white",
			"coordinates", "white",
			"biome", "white",
			"player", "white",
			"form", "white",
			"ivs", "white",
			"tags", "gold"));
	/**
	 * Holds only overrides keyed by event; a missing key falls back to the built-in template for
	 * the current language in template.
	 */
	public Map<String, String> templates = new LinkedHashMap<>();

	private static Map<String, String> defaultTemplates() {
		Map<String, String> result = new LinkedHashMap<>();
		result.put("spawned", "{tags}{pokemon}{details} が出現しました！{location}");
		result.put("captured", "{player} が {tags}{pokemon}{details} を捕まえました！{location}");
		result.put("despawned", "{tags}{pokemon}{details} が姿を消しました。{location}");
		result.put("fainted", "{tags}{pokemon}{details} が戦闘で倒されました。{location}");
		result.put("died", "{tags}{pokemon}{details} が戦闘外で倒れました。{location}");
		result.put("fished", "{player} が {tags}{pokemon}{details} を釣り上げました！{location}");
		result.put("hatched", "{player} のタマゴから {tags}{pokemon}{details} が生まれました！");
		result.put("resurrected", "{player} が化石から {tags}{pokemon}{details} を復元しました！");
		result.put("snacked", "おやつに誘われて {tags}{pokemon}{details} が出現しました！{location}");
		return result;
	}

	private Map<String, String> englishTemplates() {
		return Map.of(
				"spawned", "{tags}{pokemon}{details} spawned!{location}",
				"captured", "{player} caught {tags}{pokemon}{details}!{location}",
				"despawned", "{tags}{pokemon}{details} despawned.{location}",
				"fainted", "{tags}{pokemon}{details} was defeated in battle.{location}",
				"died", "{tags}{pokemon}{details} fainted outside battle.{location}",
				"fished", "{player} fished up {tags}{pokemon}{details}!{location}",
				"hatched", "{player} hatched {tags}{pokemon}{details}!",
				"resurrected", "{player} revived {tags}{pokemon}{details} from a fossil!",
				"snacked", "{tags}{pokemon}{details} appeared after eating a snack!{location}");
	}

	public boolean japanese() {
		return language.equals("ja_jp");
	}

	public String localize(String japanese, String english) {
		return japanese() ? japanese : english;
	}

	public String resolvedPrefix() {
		return "";
	}

	public class_124 partColor(String part) {
		// A part with no entry uses white; an unknown color name is passed on as it stands, since
		// validate only rejects them when load runs.
		return class_124.method_533(partColors.getOrDefault(part, "white"));
	}

	public static NotifierConfig load() throws IOException {
		Path file = path();
		// On first run the defaults are written back with a trailing newline and returned without
		// validation.
		if (!Files.exists(file)) {
			NotifierConfig defaults = new NotifierConfig();
			Files.createDirectories(file.getParent());
			Files.writeString(file, GSON.toJson(defaults) + "\n", StandardCharsets.UTF_8);
			return defaults;
		}
		try {
			var tree = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
			if (!tree.isJsonObject()) throw new IllegalArgumentException("設定のルートはJSONオブジェクトにしてください");
			// Runs before binding so that a null anywhere, even inside rules or maps, fails rather
			// than overwriting a field default with null.
			rejectNulls(tree.getAsJsonObject());
			NotifierConfig config = GSON.fromJson(tree, NotifierConfig.class);
			// Migrate values written by older schema versions
			if (!tree.getAsJsonObject().has("schemaVersion")) {
				if (config.prefix.equals("[出現通知] ")) config.prefix = "auto";
				// The two-argument remove deletes an entry only when its text still matches the
				// default, so edited templates are kept.
				defaultTemplates().forEach((event, template) -> config.templates.remove(event, template));
			}
			// Steps run cumulatively from the stored version; for example schemaVersion 4 skips
			// the below-3 and below-4 steps and runs the below-5 and below-6 ones. Each step
			// changes a value only when it still equals the old default.
			int previousSchema = tree.getAsJsonObject().has("schemaVersion") ? tree.getAsJsonObject().get("schemaVersion").getAsInt() : 1;
			if (previousSchema < 3) {
				if (config.color.equals("gold")) config.color = "white";
				if (config.shinyColor.equals("aqua")) config.shinyColor = "light_purple";
			}
			if (previousSchema < 4) {
				Map.of("level", "aqua", "coordinates", "green", "biome", "aqua", "player", "blue", "ivs", "light_purple")
						.forEach((part, oldColor) -> config.partColors.replace(part, oldColor, "white"));
			}
			if (previousSchema < 5 && config.shinyColor.equals("light_purple")) config.shinyColor = "gold";
			if (previousSchema < 6 && config.shinySoundId.equals("minecraft:ui.toast.challenge_complete")) {
				config.shinySoundId = DEFAULT_SHINY_SOUND_ID;
				if (config.soundPitch == 1.2F) config.soundPitch = 1;
			}
			// Setting version 6 here means the next save records that the migrations already ran.
			config.schemaVersion = 6;
			config.prefix = "";
			config.showDimension = false;
			// Lowercasing lets validate match event names written in any case.
			config.events = config.events.stream().map(value -> value.toLowerCase(Locale.ROOT)).collect(Collectors.toCollection(ArrayList::new));
			Map<String, String> normalizedTemplates = new LinkedHashMap<>();
			for (Map.Entry<String, String> entry : config.templates.entrySet()) {
				// valueOf throws for an unknown event, and that error is wrapped by the catch
				// below. Two keys that differ only in case resolve to the same event and are
				// rejected as a duplicate.
				String key = NoticeEvent.valueOf(entry.getKey().toUpperCase(Locale.ROOT)).key();
				if (normalizedTemplates.putIfAbsent(key, entry.getValue()) != null) {
					throw new IllegalArgumentException("Duplicate template event: " + key);
				}
			}
			config.templates = normalizedTemplates;
			config.validate();
			return config;
		} catch (RuntimeException error) {
			throw new IOException("設定を読み込めません: " + error.getMessage(), error);
		}
	}

	/**
	 * Recurses through nested objects and into objects inside arrays, naming the key that holds
	 * the null; arrays nested directly inside arrays are not descended.
	 */
	private static void rejectNulls(JsonObject object) {
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			if (entry.getValue().isJsonNull()) {
				throw new IllegalArgumentException(entry.getKey() + " にnullは使えません");
			}
			if (entry.getValue().isJsonObject()) {
				rejectNulls(entry.getValue().getAsJsonObject());
			}
			if (entry.getValue().isJsonArray()) {
				for (JsonElement item : entry.getValue().getAsJsonArray()) {
					if (item.isJsonNull()) throw new IllegalArgumentException(entry.getKey() + " にnullは使えません");
					if (item.isJsonObject()) rejectNulls(item.getAsJsonObject());
				}
			}
		}
	}

	/**
	 * Throws IllegalArgumentException on the first bad value and changes nothing, so it can also
	 * check a config edited at runtime.
	 */
	public void validate() {
		if (!Set.of("ja_jp", "en_us").contains(language)) {
			throw new IllegalArgumentException("language: ja_jp / en_us");
		}
		// Called only for the exception it throws when an event name is unknown.
		for (String event : events) NoticeEvent.valueOf(event.toUpperCase(Locale.ROOT));
		Set<String> known = Set.of("shiny", "legendary", "mythical", "ultra_beast", "paradox", "alpha", "ultra_rare", "perfect_ivs", "all");
		for (String category : categories) if (!known.contains(category)) throw new IllegalArgumentException("不明なcategory: " + category);
		// By precedence this rejects non-finite values, and negatives other than -1; for example
		// -0.5 fails, while -1 and 0 pass.
		if (!Double.isFinite(range) || range < 0 && range != -1) throw new IllegalArgumentException("range: -1または0以上");
		if (playerLimit < -1) throw new IllegalArgumentException("playerLimit: -1または0以上");
		if (!Float.isFinite(soundVolume) || soundVolume < 0 || soundVolume > 4 || !Float.isFinite(soundPitch) || soundPitch < 0.5 || soundPitch > 2)
			throw new IllegalArgumentException("音量は0～4、音程は0.5～2");
		for (String value : List.of(color, shinyColor)) {
			class_124 formatting = class_124.method_533(value);
			// A color must resolve through method_533, and a null result or a false method_543
			// rejects it.
			if (formatting == null || !formatting.method_543()) throw new IllegalArgumentException("不明な色: " + value);
		}
		Set<String> parts = Set.of("pokemon", "level", "coordinates", "biome", "player", "form", "ivs", "tags");
		for (Map.Entry<String, String> entry : partColors.entrySet()) {
			class_124 formatting = class_124.method_533(entry.getValue());
			// Both the part key and its color are checked, so a misspelled part name fails rather
			// than being silently ignored.
			if (!parts.contains(entry.getKey()) || formatting == null || !formatting.method_543()) {
				throw new IllegalArgumentException("Invalid partColors entry: " + entry.getKey() + "=" + entry.getValue());
			}
		}
		for (String value : List.of(soundId, shinySoundId)) {
			class_2960 id = class_2960.method_60654(value);
			// The default shiny sound is accepted without a registry lookup; every other id must
			// be present in class_7923.field_41172.
			if (!value.equals(DEFAULT_SHINY_SOUND_ID) && !class_7923.field_41172.method_10250(id))
				throw new IllegalArgumentException("不明なサウンド: " + value);
		}
		for (Rule rule : customRules) {
			if (rule.name.isBlank() || rule.minPerfectIvs < 0 || rule.minPerfectIvs > 6) throw new IllegalArgumentException("customRulesのname/minPerfectIvsが不正です");
			if (rule.species.isEmpty() && rule.labels.isEmpty() && rule.aspects.isEmpty() && rule.buckets.isEmpty() && rule.shiny == null && rule.minPerfectIvs == 0)
				throw new IllegalArgumentException("customRulesには最低1つの条件が必要です");
		}
		for (Map.Entry<String, String> entry : templates.entrySet()) {
			NoticeEvent.valueOf(entry.getKey().toUpperCase(Locale.ROOT));
			if (entry.getValue().isBlank()) throw new IllegalArgumentException("空の通知文: " + entry.getKey());
			// Only brace pairs with no nested braces are checked, so "{tags}" is tested against
			// the set while a lone "{" is not.
			Matcher matcher = Pattern.compile("\\{([^{}]+)}").matcher(entry.getValue());
			Set<String> placeholders = Set.of("tags", "pokemon", "details", "location", "player", "event", "level", "form", "x", "y", "z", "biome", "dimension", "bucket", "ivs", "uuid");
			while (matcher.find()) {
				if (!placeholders.contains(matcher.group(1))) {
					throw new IllegalArgumentException("不明なプレースホルダー: " + matcher.group());
				}
			}
		}
	}

	public String template(NoticeEvent event) {
		// The fallback is built eagerly on every call, then used only when no override exists for
		// the event.
		return templates.getOrDefault(event.key(), japanese() ? defaultTemplates().get(event.key()) : englishTemplates().get(event.key()));
	}
}
