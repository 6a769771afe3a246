/*
 * Builds one flat key-to-text map from the language JSON of cobblemon, minecraft and this mod,
 * first in en_us and then in the chosen language. Later loads overwrite earlier keys, so the
 * chosen language wins and English fills any gaps.
 */
package jp.evrelin.cobblespawnnotifier.notification;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import jp.evrelin.cobblespawnnotifier.CobbleSpawnNotifier;

public final class ServerText {
    private final Map<String, String> translations = new HashMap<>();

    public ServerText(String language) {
        load("cobblemon", "en_us");
        load("minecraft", "en_us");
        load(CobbleSpawnNotifier.MOD_ID, "en_us");
        load("cobblemon", language);
        load("minecraft", language);
        load(CobbleSpawnNotifier.MOD_ID, language);
    }

    private void load(String namespace, String language) {
        try (InputStream stream = resource(namespace, language)) {
            // A missing file is skipped; a parse error is logged and only that file is lost.
            // Non-primitive values are never stored.
            if (stream == null) return;
            JsonObject object = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            object.entrySet().forEach(entry -> {
                if (entry.getValue().isJsonPrimitive()) {
                    translations.put(entry.getKey(), entry.getValue().getAsString());
                }
            });
        } catch (Exception error) {
            CobbleSpawnNotifier.LOGGER.warn("Unable to load {} language {}", namespace, language, error);
        }
    }

    private InputStream resource(String namespace, String language) throws IOException {
        return CobbleSpawnNotifier.PLATFORM.languageResource(namespace, language);
    }

    public String translate(String key, String fallback) {
        return translations.getOrDefault(key, fallback);
    }

    public String identifier(String prefix, String id) {
        // Colons and slashes become dots with the raw id as fallback, e.g. prefix biome and id
        // a:b/c look up biome.a.b.c.
        return translate(prefix + "." + id.replace(':', '.').replace('/', '.'), id);
    }
}
