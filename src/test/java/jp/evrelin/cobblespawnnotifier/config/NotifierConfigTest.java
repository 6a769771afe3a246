/*
 * Tests NotifierConfig.load on files written into a temporary config folder: a file without
 * schemaVersion migrates up to version 6, a version-4 file keeps its own choices, each validation
 * error comes back as an IOException with a fixed prefix, and NotificationService.reload keeps the
 * old config object when the file fails. PLATFORM is a static field reset before each test, so
 * that NotifierConfig.path() resolves inside that test's folder.
 */
package jp.evrelin.cobblespawnnotifier.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import jp.evrelin.cobblespawnnotifier.CobbleSpawnNotifier;
import jp.evrelin.cobblespawnnotifier.notification.NotificationService;
import jp.evrelin.cobblespawnnotifier.TestPlatform;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The migration of older files, the validation errors and reload keeping the previous configuration. */
class NotifierConfigTest {
    @TempDir
    Path directory;

    @BeforeEach
    void platform() {
        // This has to run before path() is called, because the config location comes from this
        // shared static.
        CobbleSpawnNotifier.PLATFORM = new TestPlatform(directory);
    }

    private NotifierConfig load(String json) throws IOException {
        Files.writeString(NotifierConfig.path(), json);
        return NotifierConfig.load();
    }

    @Test
    void aFileWithoutSchemaVersionRunsEveryMigrationStep() throws IOException {
        // The asserted values show what migration does: the gold main colour moves to shinyColor,
        // the prefix is cleared, the level colour and pitch are reset, the built-in spawned
        // template is dropped and the key "Captured" becomes "captured".
        NotifierConfig config = load("{\"prefix\": \"[出現通知] \", \"color\": \"gold\", \"shinyColor\": \"aqua\", \"soundPitch\": 1.2,"
                + " \"shinySoundId\": \"minecraft:ui.toast.challenge_complete\", \"partColors\": {\"level\": \"aqua\", \"biome\": \"red\"},"
                + " \"templates\": {\"spawned\": \"{tags}{pokemon}{details} が出現しました！{location}\", \"Captured\": \"{player}: {pokemon}\"}}");
        assertEquals(6, config.schemaVersion);
        assertEquals("", config.prefix);
        assertEquals("white", config.color);
        assertEquals("gold", config.shinyColor);
        assertEquals(Map.of("level", "white", "biome", "red"), config.partColors);
        assertEquals(NotifierConfig.DEFAULT_SHINY_SOUND_ID, config.shinySoundId);
        assertEquals(1, config.soundPitch);
        assertEquals(Map.of("captured", "{player}: {pokemon}"), config.templates);
    }

    @Test
    void aNewerFileKeepsWhatItsSchemaAlreadyChose() throws IOException {
        // At version 4, only shinyColor is still moved to gold, while the level colour, pitch 1.5
        // and the lowercased event are kept.
        NotifierConfig config = load("{\"schemaVersion\": 4, \"color\": \"gold\", \"shinyColor\": \"light_purple\", \"partColors\": {\"level\": \"aqua\"},"
                + " \"events\": [\"SPAWNED\"], \"shinySoundId\": \"minecraft:ui.toast.challenge_complete\", \"soundPitch\": 1.5}");
        assertEquals("gold", config.color);
        assertEquals("gold", config.shinyColor);
        assertEquals("aqua", config.partColors.get("level"));
        assertEquals(1.5F, config.soundPitch);
        assertEquals(java.util.List.of("spawned"), config.events);
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "{\"enabled\": |End of input",
            "[]|設定のルートはJSONオブジェクトにしてください",
            "{\"customRules\": [{\"name\": null}]}|name にnullは使えません",
            "{\"language\": \"de_de\"}|language: ja_jp / en_us",
            "{\"color\": \"pink\"}|不明な色: pink",
            "{\"partColors\": {\"level\": \"bold\"}}|Invalid partColors entry: level=bold",
            "{\"categories\": [\"rare\"]}|不明なcategory: rare",
            "{\"events\": [\"exploded\"]}|EXPLODED",
            "{\"templates\": {\"spawned\": \"{name}\"}}|不明なプレースホルダー: {name}",
            "{\"templates\": {\"spawned\": \"a\", \"SPAWNED\": \"b\"}}|Duplicate template event: spawned",
            "{\"shinySoundId\": \"minecraft:entity.cow.moo\"}|不明なサウンド: minecraft:entity.cow.moo",
            "{\"range\": -2}|range: -1または0以上",
            "{\"playerLimit\": -2}|playerLimit: -1または0以上",
            "{\"soundPitch\": 3}|音量は0～4、音程は0.5～2",
            "{\"customRules\": [{\"name\": \"x\"}]}|customRulesには最低1つの条件が必要です"})
    void aBrokenFileIsRefusedWithItsError(String json, String message) {
        IOException error = assertThrows(IOException.class, () -> load(json));
        // Each expected message only has to be contained in the error, so a fragment such as the
        // JSON parser's "End of input" is enough.
        assertTrue(error.getMessage().startsWith("設定を読み込めません: ") && error.getMessage().contains(message), error.getMessage());
    }

    @Test
    void reloadKeepsThePreviousConfigurationWhenTheFileFails() throws IOException {
        NotificationService service = new NotificationService();
        load("{\"schemaVersion\": 6, \"language\": \"en_us\"}");
        service.reload();
        NotifierConfig previous = service.config();
        Files.writeString(NotifierConfig.path(), "{\"schemaVersion\": 6, \"range\": -5}");
        assertThrows(IOException.class, service::reload);
        // assertSame, not assertEquals, proves that the very same instance survives the failed
        // reload.
        assertSame(previous, service.config());
    }
}
