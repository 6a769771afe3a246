/*
 * Holds the mod-wide singletons that other classes read directly, so they stay null until
 * initialize runs. initialize stores the platform, builds one NotificationService, hands it to a
 * new CobblemonBridge, and logs how many Cobblemon event hooks subscribed.
 */
package jp.evrelin.cobblespawnnotifier;

import com.mojang.logging.LogUtils;

import jp.evrelin.cobblespawnnotifier.compat.cobblemon.CobblemonBridge;
import jp.evrelin.cobblespawnnotifier.notification.NotificationService;
import jp.evrelin.cobblespawnnotifier.platform.NotifierPlatform;

import org.slf4j.Logger;

public final class CobbleSpawnNotifier {
    public static final String MOD_ID = "cobble_spawn_notifier";
    public static final Logger LOGGER = LogUtils.getLogger();

    public static NotifierPlatform PLATFORM;
    public static NotificationService NOTIFICATIONS;
    public static CobblemonBridge bridge;

    private CobbleSpawnNotifier() {
    }

    public static void initialize(NotifierPlatform platform) {
        PLATFORM = platform;
        NOTIFICATIONS = new NotificationService();
        bridge = new CobblemonBridge(NOTIFICATIONS);
        LOGGER.info("Cobble Spawn Notifier loaded: singleplayer/dedicated server notifications, {} Cobblemon hooks", bridge.activeHooks().size());
    }
}
