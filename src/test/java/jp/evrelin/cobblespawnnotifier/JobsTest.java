/*
 * Runs the mod end to end: each test gives Launcher.run a scripted list of console lines for the
 * loader that the subclass names, in a fresh game folder, and then checks the text the server
 * printed. run puts the lines in a queue that a BufferedReader drains, running any Runnable at the
 * head first, so config rewrites land between two commands. config builds those Runnables, and
 * count tallies matches to prove that an announcement came exactly once or not at all. Some tests
 * start twice in the same folder, so they can check what the first start wrote and what the second
 * start reads back.
 */
package jp.evrelin.cobblespawnnotifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launch.Launcher;

/**
 * Each job of the mod through its start on one loader and the stand-in server's console; the
 * subclasses run them on Fabric and on NeoForge, each in its own JVM.
 */
abstract class JobsTest {
    /**
     * JUnit gives each test method a new folder, and both runs inside one test share it, which is
     * how a second start sees the config file and the player choices left by the first.
     */
    @TempDir
    Path game;

    /**
     * The loader id handed to Launcher.run: "fabric" or "neoforge" in the subclasses.
     */
    abstract String loader();

    /** Runs a server with these console lines, a Runnable running between two of them, and returns what it printed. */
    String run(Object... lines) throws Exception {
        // List.of refuses null elements, so a script cannot hold null, and the queue is used up by
        // this single run.
        Queue<Object> queue = new ArrayDeque<>(List.of(lines));
        // readLine is overridden, so the empty Reader.nullReader underneath is never read.
        BufferedReader input = new BufferedReader(Reader.nullReader()) {
            @Override
            public String readLine() {
                // This is a loop, not an if, so several Runnables in a row all run before the next
                // line; a trailing Runnable runs on the last call, which then returns null.
                while (queue.peek() instanceof Runnable action) {
                    queue.remove();
                    action.run();
                }
                // Once the queue is empty, poll gives null, the value BufferedReader.readLine uses
                // for end of input; an element that is neither a Runnable nor a String fails this
                // cast.
                return (String) queue.poll();
            }
        };
        // The PrintStream autoflushes and both sides use UTF-8, so the Japanese text decodes back
        // intact for the assertions.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Launcher.run(loader(), game, input, new PrintStream(output, true, StandardCharsets.UTF_8));
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Writes the config file, the current schema with these fields; run it before a server starts or between two lines. */
    Runnable config(String fields) {
        return () -> {
            try {
                // createDirectories does nothing if config already exists, so this works both
                // before the first start and between commands.
                Files.createDirectories(game.resolve("config"));
                Files.writeString(game.resolve("config/cobble-spawn-notifier.json"), "{\"schemaVersion\": 6, " + fields + "}");
            } catch (IOException error) {
                // A Runnable cannot throw checked exceptions, so the IOException is wrapped to
                // fail the test.
                throw new UncheckedIOException(error);
            }
        };
    }

    /**
     * Pattern.quote makes "[Ash]" match literally, and the limit -1 keeps trailing empty pieces,
     * so a match at the very end still counts: "a|b|" split on "|" gives ["a", "b", ""], length 3,
     * count 2.
     */
    static int count(String output, String text) {
        return output.split(Pattern.quote(text), -1).length - 1;
    }

    @Test
    void startWritesTheDefaultConfigReadsItBackAndRunsTheSpawnBucketMixin() throws Exception {
        // "tick 2" lets two ticks pass so the spawned Pikachu gets its announcement, tagged from
        // the ultra-rare bucket.
        String first = run("join Ash", "/spawnnotify status", "spawn pikachu bucket=ultra-rare", "tick 2");
        assertTrue(first.contains("[Server] 有効 / Cobblemon 1.6.1+1.21.1 / 接続済みイベント: 8\n"), first);
        assertTrue(first.contains("[Ash] 【ウルトラレア】ピカチュウ（Lv.5） が出現しました！\n座標: 0, 64, 0  |  バイオーム: Plains\n"), first);
        Path file = game.resolve("config/cobble-spawn-notifier.json");
        String defaults = Files.readString(file);
        assertTrue(defaults.contains("\"schemaVersion\": 6") && defaults.contains("\"language\": \"ja_jp\""), defaults);

        // The default file is edited in place and the server started again in the same folder, so
        // the English status proves the file is read back at start.
        Files.writeString(file, defaults.replace("\"ja_jp\"", "\"en_us\""));
        assertTrue(run("/spawnnotify status").contains("[Server] Enabled / Cobblemon 1.6.1+1.21.1 / Event hooks: 8\n"));
    }

    @Test
    void spawnnotifyAlonePrintsTheUsage() throws Exception {
        assertTrue(run("/spawnnotify").contains("[Server] /spawnnotify status | toggle | sound（管理者: reload | test [出来事]）\n"));
    }

    @Test
    void statusShowsAPlayerTheirOwnChoices() throws Exception {
        assertTrue(run("join Ash", "Ash /spawnnotify sound", "Ash /spawnnotify status")
                .contains("[Ash] 有効 / Cobblemon 1.6.1+1.21.1 / 接続済みイベント: 8 / 自分の通知: ON / 音: OFF\n"));
    }

    @Test
    void toggleMutesAndUnmutesAPlayerAndIsNoConsoleCommand() throws Exception {
        // Ash mutes first, so the shiny Pikachu reaches nobody and the test reaches 0 players;
        // after unmuting, Eevee is announced, and the console's own toggle is refused.
        String output = run("join Ash op", "Ash /spawnnotify toggle", "spawn pikachu shiny", "tick 2", "Ash /spawnnotify test",
                "Ash /spawnnotify toggle", "spawn eevee shiny", "tick 2", "/spawnnotify toggle");
        assertTrue(output.contains("[Ash] 出現通知をOFFにしました。\n"), output);
        assertTrue(output.contains("[Ash] 通知テストを送信しました（0人）。\n"), output);
        assertFalse(output.contains("ピカチュウ"), output);
        assertTrue(output.contains("[Ash] 【色違い】イーブイ"), output);
        assertTrue(output.contains("[Server] A player is required to run this command here\n"), output);
    }

    @Test
    void soundTurnsOffOnlyThatPlayersSound() throws Exception {
        // Brock never turned his sound off, so he alone gets the shiny chime, printed as sound id,
        // volume and pitch.
        String output = run("join Ash", "join Brock", "Ash /spawnnotify sound", "spawn pikachu shiny", "tick 2");
        assertTrue(output.contains("[Ash] 通知音をOFFにしました。\n"), output);
        assertTrue(output.contains("[Ash] 【色違い】ピカチュウ"), output);
        assertFalse(output.contains("[Ash sound]"), output);
        assertTrue(output.contains("[Brock sound] cobblemon:particle.wild_shiny_chime 0.6 1.0\n"), output);
    }

    @Test
    void choicesAreSavedWithTheWorldAndReadAtTheNextStart() throws Exception {
        // The first run only sets both choices; the second run, in the same folder, must find them
        // saved.
        run("join Ash", "Ash /spawnnotify toggle", "Ash /spawnnotify sound");
        assertTrue(run("join Ash", "Ash /spawnnotify status").contains("自分の通知: OFF / 音: OFF\n"));
    }

    @Test
    void reloadReadsTheFileAgainOrKeepsThePreviousConfiguration() throws Exception {
        // The start reads en_us; range -2 then makes the console reload fail, so English text
        // stays, Ash lacks op for reload, and Misty's reload with categories "all" tags even a
        // regular Eevee.
        config("\"language\": \"en_us\"").run();
        String output = run("join Ash", "join Misty op",
                config("\"language\": \"en_us\", \"range\": -2"), "/spawnnotify reload", "spawn pikachu shiny", "tick 2",
                "Ash /spawnnotify reload", config("\"language\": \"en_us\", \"categories\": [\"all\"]"), "Misty /spawnnotify reload",
                "spawn eevee", "tick 2");
        assertTrue(output.contains("[Server] 設定を読み込めません: range: -1または0以上 (kept the previous configuration)\n"), output);
        assertTrue(output.contains("[Ash] [Shiny] Pikachu (Lv.5) spawned!"), output);
        assertTrue(output.contains("[Ash] Unknown or incomplete command: spawnnotify reload\n"), output);
        assertTrue(output.contains("[Misty] Spawn notification configuration reloaded.\n"), output);
        assertTrue(output.contains("[Ash] [Regular] Eevee (Lv.5) spawned!"), output);
    }

    @Test
    void testSendsTheSampleToThePlayersInRangeOfTheSenderForEveryEvent() throws Exception {
        // With range 50, Brock at x=100 is out of range, so each of the nine valid events reaches
        // 1 player; "foo" lists the events, and tab completion of "f" offers fainted and fished.
        config("\"range\": 50").run();
        String output = run("join Ash op", "join Brock 100 64 0", "Ash /spawnnotify test fished",
                "Ash /spawnnotify test spawned", "Ash /spawnnotify test captured", "Ash /spawnnotify test despawned",
                "Ash /spawnnotify test fainted", "Ash /spawnnotify test died", "Ash /spawnnotify test hatched",
                "Ash /spawnnotify test resurrected", "Ash /spawnnotify test snacked", "Ash /spawnnotify test foo",
                "tab Ash /spawnnotify test f");
        assertTrue(output.contains("[Ash] [テスト] Ash が 【色違い】ピカチュウ（Lv.25） を釣り上げました！\n座標: 0, 64, 0  |  バイオーム: Plains\n"
                + "[Ash sound] cobblemon:particle.wild_shiny_chime 0.6 1.0\n[Ash] 通知テストを送信しました（1人）。\n"), output);
        assertEquals(9, count(output, "[Ash] 通知テストを送信しました（1人）。"), output);
        assertFalse(output.contains("[Brock]"), output);
        assertTrue(output.contains("[Ash] 不明な出来事です。spawned / captured / despawned / fainted / died / fished / hatched / resurrected / snacked\n"), output);
        assertTrue(output.contains("[Ash tab] fainted fished\n"), output);
    }

    @Test
    void aConfigThatFailsAtStartLeavesTheDefaults() throws Exception {
        // enabled false would silence everything, but the unknown colour fails the whole file, so
        // the defaults stay and the status reads enabled.
        config("\"enabled\": false, \"color\": \"pink\"").run();
        String output = run("join Ash", "/spawnnotify status", "spawn pikachu shiny", "tick 2");
        assertTrue(output.contains("[Server] 有効 / Cobblemon"), output);
        assertTrue(output.contains("[Ash] 【色違い】ピカチュウ"), output);
    }

    @Test
    void aNaturalSpawnIsAnnouncedOnceTwoTicksLaterWhenTagged() throws Exception {
        // The usage line printed between "tick" and "tick 5" comes right before the Mewtwo line,
        // which shows that one tick is not enough; the untagged Pikachu is never announced.
        String output = run("join Ash", "spawn mewtwo labels=legendary", "spawn pikachu", "tick", "/spawnnotify", "tick 5");
        assertTrue(output.contains("[Server] /spawnnotify status | toggle | sound（管理者: reload | test [出来事]）\n[Ash] 【伝説】ミュウツー（Lv.5） が出現しました！"), output);
        assertEquals(1, count(output, "ミュウツー"), output);
        assertFalse(output.contains("ピカチュウ（"), output);
    }

    @Test
    void aSummonIsAnnouncedOnlyWhileUnnaturalSpawnsAreIncluded() throws Exception {
        // The rewritten file turns off only summons: the summoned Eevee stays silent while the
        // naturally spawned Mewtwo is still announced.
        String output = run("join Ash", "summon pikachu shiny", "tick 2", config("\"includeUnnaturalSpawns\": false"),
                "/spawnnotify reload", "summon eevee shiny", "spawn mewtwo shiny", "tick 2");
        assertTrue(output.contains("[Ash] 【色違い】ピカチュウ"), output);
        assertFalse(output.contains("イーブイ"), output);
        assertTrue(output.contains("[Ash] 【色違い】ミュウツー"), output);
    }

    @Test
    void eachEndIsAnnouncedOnceWithTheHigherPriorityWinning() throws Exception {
        // Entities are referred to by number in spawn order. Pikachu is caught and Eevee defeated
        // before their two ticks pass, so only their ends are announced. Mewtwo ends after its
        // spawn line, which gives 2 lines. Mew despawns.
        String output = run("join Ash", "join Brock 5 64 5", "spawn pikachu shiny at=3,64,4", "catch 1 Brock", "spawn eevee shiny",
                "tick", "defeat 2", "spawn mewtwo shiny", "tick 2", "kill 3", "spawn mew shiny", "tick 2", "despawn 4", "tick 3");
        assertTrue(output.contains("[Ash] Brock が 【色違い】ピカチュウ（Lv.5） を捕まえました！\n座標: 3, 64, 4"), output);
        assertTrue(output.contains("[Ash] 【色違い】イーブイ（Lv.5） が戦闘で倒されました。"), output);
        assertTrue(output.contains("[Ash] 【色違い】ミュウツー（Lv.5） が戦闘外で倒れました。"), output);
        assertTrue(output.contains("[Ash] 【色違い】ミュウ（Lv.5） が姿を消しました。"), output);
        assertFalse(output.contains("ピカチュウ（Lv.5） が出現") || output.contains("イーブイ（Lv.5） が出現"), output);
        assertEquals(2, count(output, "[Ash] 【色違い】ミュウツー"), output);
        assertEquals(1, count(output, "[Ash] 【色違い】イーブイ"), output);
    }

    @Test
    void fishedSnackedHatchedAndRevivedAreAnnounced() throws Exception {
        // The lowercase "snacked" template prints the bucket as its tag text, and the output
        // ending on the revival shows that hatch and revive are announced with no tick in between.
        config("\"templates\": {\"snacked\": \"{pokemon} {bucket}\"}").run();
        String output = run("join Ash",
                "fish Ash magikarp bucket=ultra-rare", "snack eevee bucket=ultra-rare", "tick 2", "hatch Ash pikachu shiny",
                "revive Ash mew labels=mythical");
        assertTrue(output.contains("[Ash] Ash が 【ウルトラレア】コイキング（Lv.5） を釣り上げました！"), output);
        assertTrue(output.contains("[Ash] イーブイ ウルトラレア\n"), output);
        assertTrue(output.contains("[Ash] Ash のタマゴから 【色違い】ピカチュウ（Lv.5） が生まれました！\n"), output);
        assertTrue(output.endsWith("[Ash] Ash が化石から 【幻】ミュウ（Lv.5） を復元しました！\n"), output);
        assertFalse(output.contains("が出現しました"), output);
    }

    @Test
    void aPokemonLoadedAgainFromDiskIsNotAnnouncedAgain() throws Exception {
        // Pikachu is unloaded before its announcement is due and is never announced after loading;
        // Eevee, announced once, is not announced again after its reload.
        String output = run("join Ash", "spawn pikachu shiny", "unload 1", "load 1", "tick 3",
                "spawn eevee shiny", "tick 2", "unload 2", "load 2", "tick 3");
        assertFalse(output.contains("ピカチュウ（"), output);
        assertEquals(1, count(output, "[Ash] 【色違い】イーブイ"), output);
    }

    @Test
    void recipientsFollowRangeDimensionsLimitSpectatorsAndTheActionBar() throws Exception {
        // With range 20 and a limit of 1, only Near (x=2) is chosen over Far (x=15); Out is too
        // far, and the spectator and the Nether player are excluded. The second file replaces the
        // whole config, so range and playerLimit go back to their defaults and four players get
        // one action-bar line each.
        config("\"range\": 20, \"playerLimit\": 1").run();
        String output = run("join Far 15 64 0", "join Near 2 64 0", "join Out 30 64 0",
                "join Spec spectator", "join Nether nether", "spawn pikachu shiny", "tick 2",
                config("\"acrossDimensions\": true, \"actionBar\": true, \"showCoordinates\": false, \"showBiome\": false"),
                "/spawnnotify reload", "spawn eevee shiny", "tick 2");
        assertTrue(output.contains("[Near] 【色違い】ピカチュウ"), output);
        assertEquals(1, count(output, "ピカチュウ（"), output);
        assertTrue(output.contains("[Nether action bar] 【色違い】イーブイ（Lv.5） が出現しました！\n"), output);
        assertEquals(4, count(output, "イーブイ（"), output);
        assertFalse(output.contains("[Spec"), output);
    }

    @Test
    void textFollowsTheLanguageAndTheDetailsShown() throws Exception {
        // The key "Spawned" is matched without regard to case. showLevel false removes the level
        // and showIvs adds the six IVs.
        config("\"language\": \"en_us\", \"actionBar\": true, \"showIvs\": true, \"showLevel\": false,"
                + " \"templates\": {\"Spawned\": \"{pokemon}: {x}/{y}/{z} {biome}{location}\"}").run();
        // Eevee spawns in the Nether before Gary joins there and reaches only him, while x=-1.5
        // prints as -2; Magikarp despawns before its tick, so only its despawn line appears.
        String output = run("join Ash", "spawn eevee shiny at=-1.5,70,3 nether", "join Gary nether", "tick 2",
                "spawn magikarp form=Alolan ivs=31/0/31/31/12/31 bucket=ultra_rare", "despawn 2", "tick 2");
        assertTrue(output.contains("[Gary] Eevee: -2/70/3 Nether Wastes\nCoordinates: -2, 70, 3  |  Biome: Nether Wastes\n"), output);
        assertTrue(output.contains("[Ash] [Ultra Rare] Magikarp (Alolan / IVs 31/0/31/31/12/31) despawned.\n"
                + "Coordinates: 0, 64, 0  |  Biome: Plains\n"), output);
        assertFalse(output.contains("[Ash] Eevee"), output);
    }
}
