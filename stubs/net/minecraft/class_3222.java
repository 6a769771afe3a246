// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): an online player, whose
// chat, action bar and sounds the stand-in server prints.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.world.entity.Entity;

public class class_3222 extends Entity {
    private final GameProfile profile;
    private final int permissionLevel;
    private final boolean spectator;

    public class_3222(class_3218 level, class_243 pos, String name, int permissionLevel, boolean spectator) {
        super(level, pos);
        // An offline-mode server's UUID, the same for a name at every start.
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        profile = new GameProfile(name);
        this.permissionLevel = permissionLevel;
        this.spectator = spectator;
    }

    public class_3218 method_51469() {
        return (class_3218) level;
    }

    public GameProfile method_7334() {
        return profile;
    }

    public boolean method_7325() {
        return spectator;
    }

    /** Sends a message to the chat, or to the action bar. */
    public void method_43502(class_2561 message, boolean actionBar) {
        method_5682().print("[" + profile.getName() + (actionBar ? " action bar] " : "] ") + message.getString());
    }

    /** Plays a sound that this player alone hears. */
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        method_5682().print("[" + profile.getName() + " sound] " + sound.id() + " " + volume + " " + pitch);
    }

    /** The source of the commands that this player types. */
    public class_2168 commandSource() {
        return new class_2168(method_5682(), this, method_51469(), pos, profile.getName(), permissionLevel);
    }
}
