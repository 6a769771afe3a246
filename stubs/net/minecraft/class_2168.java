// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command, where,
// and with what permission level. The record's accessors carry the intermediary names of the
// entity, level, position and name getters.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public record class_2168(MinecraftServer server, class_1297 method_9228, class_3218 method_9225, class_243 method_9222,
        String method_9214, int permissionLevel) {
    /** Feedback, printed to the player or the console that ran the command. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        server.print("[" + method_9214 + "] " + feedback.get().getString());
    }

    public void method_9213(class_2561 error) {
        server.print("[" + method_9214 + "] " + error.getString());
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (method_9228 instanceof class_3222 player) return player;
        throw new CommandSyntaxException(class_2561.method_43470("A player is required to run this command here"));
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }
}
