/*
 * Keeps two sets of player UUIDs: muted players are never eligible for notices, silent ones get no
 * shiny sound. get fetches one shared instance under a fixed name; the sets are written as
 * compounds keyed by UUID strings mapped to true and rebuilt from those keys, and each toggle
 * calls method_80 after changing a set.
 */
package jp.evrelin.cobblespawnnotifier.notification;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public final class PlayerPreferences extends class_18 {
    private final Set<UUID> muted = new HashSet<>();
    private final Set<UUID> silent = new HashSet<>();

    public static PlayerPreferences get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(PlayerPreferences::new, PlayerPreferences::load, null),
                "cobble_spawn_notifier_players");
    }

    private static PlayerPreferences load(class_2487 tag, class_7225.class_7874 provider) {
        PlayerPreferences result = new PlayerPreferences();
        // Only keys are read, so stored values are ignored; a key that is not a UUID makes
        // UUID.fromString throw.
        for (String uuid : tag.method_10562("muted").method_10541()) {
            result.muted.add(UUID.fromString(uuid));
        }
        for (String uuid : tag.method_10562("silent").method_10541()) {
            result.silent.add(UUID.fromString(uuid));
        }
        return result;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 provider) {
        class_2487 muteTag = new class_2487();
        class_2487 silentTag = new class_2487();
        muted.forEach(uuid -> muteTag.method_10556(uuid.toString(), true));
        silent.forEach(uuid -> silentTag.method_10556(uuid.toString(), true));
        tag.method_10566("muted", muteTag);
        tag.method_10566("silent", silentTag);
        return tag;
    }

    public boolean muted(UUID uuid) {
        return muted.contains(uuid);
    }

    public boolean silent(UUID uuid) {
        return silent.contains(uuid);
    }

    public boolean toggleMute(UUID uuid) {
        boolean result = toggle(muted, uuid);
        method_80();
        return result;
    }

    public boolean toggleSound(UUID uuid) {
        boolean result = toggle(silent, uuid);
        method_80();
        return result;
    }

    /**
     * Returns whether the uuid is in the set afterwards: true when just added, false when just
     * removed.
     */
    private static boolean toggle(Set<UUID> set, UUID uuid) {
        if (set.remove(uuid)) {
            return false;
        }
        set.add(uuid);
        return true;
    }
}
