/*
 * Registers the /spawnnotify command tree on a Brigadier dispatcher. The toggle and sound
 * subcommands flip per-player flags in PlayerPreferences. The status subcommand combines the
 * global config, the Cobblemon version and the bridge's hook count. The reload and test
 * subcommands are gated by method_9259(2) and call NotificationService directly. Every reply goes
 * through t, so the commands depend on CobbleSpawnNotifier.initialize having set NOTIFICATIONS,
 * PLATFORM and bridge.
 */
package jp.evrelin.cobblespawnnotifier.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import jp.evrelin.cobblespawnnotifier.CobbleSpawnNotifier;
import jp.evrelin.cobblespawnnotifier.config.NotifierConfig;
import jp.evrelin.cobblespawnnotifier.notification.NoticeEvent;
import jp.evrelin.cobblespawnnotifier.notification.NotificationService;
import jp.evrelin.cobblespawnnotifier.notification.PlayerPreferences;
import jp.evrelin.cobblespawnnotifier.notification.PokemonInfo;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class NotificationCommands {
    private NotificationCommands() {
    }

    /**
     * Fetches config() on every call instead of caching it, so replies use whichever config the
     * service holds at that moment, including one loaded by /spawnnotify reload.
     */
    private static String t(String ja, String en) {
        return CobbleSpawnNotifier.NOTIFICATIONS.config().localize(ja, en);
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("spawnnotify")
                .executes(ctx -> {
                    ctx.getSource().method_9226(() -> class_2561.method_43470(t(
                            "/spawnnotify status | toggle | sound（管理者: reload | test [出来事]）",
                            "/spawnnotify status | toggle | sound (admin: reload | test [event])")),
                            false);
                    return 1;
                })
                .then(class_2170.method_9247("status").executes(ctx -> {
                    NotifierConfig config = CobbleSpawnNotifier.NOTIFICATIONS.config();
                    String version = CobbleSpawnNotifier.PLATFORM.modVersion("cobblemon");
                    String personal = "";
                    // The personal part is appended only when method_9228 yields a class_3222; for
                    // any other source it stays empty and the status line still prints.
                    if (ctx.getSource().method_9228() instanceof class_3222 player) {
                        PlayerPreferences prefs = PlayerPreferences.get(player.method_5682());
                        // The flags are inverted for display: muted or silent being true prints
                        // OFF.
                        personal = t(" / 自分の通知: ", " / Your notices: ") + (prefs.muted(player.method_5667()) ? "OFF" : "ON")
                                + t(" / 音: ", " / Sound: ") + (prefs.silent(player.method_5667()) ? "OFF" : "ON");
                    }
                    // Example result: the resolved prefix, then "Enabled / Cobblemon <version> /
                    // Event hooks: 8 / Your notices: ON / Sound: OFF".
                    String message = config.resolvedPrefix() + (config.enabled ? t("有効", "Enabled") : t("無効", "Disabled"))
                            + " / Cobblemon " + version
                            + t(" / 接続済みイベント: ", " / Event hooks: ")
                            + CobbleSpawnNotifier.bridge.activeHooks().size()
                            + personal;
                    ctx.getSource().method_9226(() -> class_2561.method_43470(message), false);
                    return 1;
                }))
                .then(class_2170.method_9247("toggle").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    // toggleMute returns the new state, so true means the player is now muted and
                    // the reply shows OFF.
                    boolean muted = PlayerPreferences.get(player.method_5682()).toggleMute(player.method_5667());
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                            t("出現通知を", "Spawn notices: ") + (muted ? "OFF" : "ON")
                                    + t("にしました。", ".")), false);
                    return 1;
                }))
                .then(class_2170.method_9247("sound").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    boolean silent = PlayerPreferences.get(player.method_5682()).toggleSound(player.method_5667());
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                            t("通知音を", "Notification sound: ") + (silent ? "OFF" : "ON")
                                    + t("にしました。", ".")), false);
                    return 1;
                }))
                .then(class_2170.method_9247("reload").requires(source -> source.method_9259(2)).executes(ctx -> {
                    try {
                        // If reload throws, the error text is sent through method_9213 and the
                        // command returns 0, counting it as failed; success falls through to the
                        // confirmation reply.
                        CobbleSpawnNotifier.NOTIFICATIONS.reload();
                    } catch (Exception error) {
                        ctx.getSource().method_9213(class_2561.method_43470(error.getMessage()
                                + t("（現在の設定を維持しました）", " (kept the previous configuration)")));
                        return 0;
                    }
                    ctx.getSource().method_9226(() -> class_2561.method_43470(t("出現通知の設定を再読み込みしました。",
                            "Spawn notification configuration reloaded.")), false);
                    return 1;
                }))
                .then(class_2170.method_9247("test").requires(source -> source.method_9259(2))
                        .executes(ctx -> preview(ctx.getSource(), NoticeEvent.SPAWNED))
                        .then(class_2170.method_9244("event", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    // Offers only the NoticeEvent keys that start with what has
                                    // been typed so far, so an empty argument lists every key.
                                    for (NoticeEvent kind : NoticeEvent.values()) if (kind.key().startsWith(builder.getRemaining())) builder.suggest(kind.key());
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    try {
                                        // Upper-casing with Locale.ROOT keeps matching independent
                                        // of the server locale, so "fished" becomes FISHED. A name
                                        // with no matching constant makes valueOf throw
                                        // IllegalArgumentException, which is handled below.
                                        return preview(ctx.getSource(), NoticeEvent.valueOf(StringArgumentType.getString(ctx, "event").toUpperCase(Locale.ROOT)));
                                    } catch (IllegalArgumentException error) {
                                        ctx.getSource().method_9213(class_2561.method_43470(t("不明な出来事です。", "Unknown event. ")
                                                + "spawned / captured / despawned / fainted / died / fished / hatched / resurrected / snacked"));
                                        return 0;
                                    }
                                }))));
    }

    /**
     * Builds a fixed sample Pokemon with a fresh random UUID on each call: level 25, shiny, no
     * labels or aspects, 0 perfect IVs, the IV string "10/15/20/25/30/12" and the bucket "rare".
     * method_9225, method_9222 and method_9214 fill the level, position and player-name slots of
     * Notice, in the same order the bridge uses. The recipient count returned by preview is
     * reported back to the sender.
     */
    private static int preview(class_2168 source, NoticeEvent type) {
        PokemonInfo pokemon = new PokemonInfo(UUID.randomUUID(), "cobblemon:pikachu", "cobblemon.species.pikachu.name",
                "ピカチュウ", "Normal", 25, true, Set.of(), Set.of(), 0, "10/15/20/25/30/12", "rare");
        int recipients = CobbleSpawnNotifier.NOTIFICATIONS.preview(new NotificationService.Notice(
                type, pokemon, source.method_9225(), source.method_9222(), source.method_9214()));
        source.method_9226(() -> class_2561.method_43470(t("通知テストを送信しました（", "Test notification sent to ") + recipients
                + t("人）。", " player(s).")), false);
        return 1;
    }
}
