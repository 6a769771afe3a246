// Stand-in for Minecraft's Registries (intermediary class_7923): the sound registry, holding a
// few of the game's real sound ids.
package net.minecraft;

import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2378<>(Stream.of(
                    "entity.experience_orb.pickup", "entity.player.levelup", "ui.toast.challenge_complete",
                    "block.note_block.bell", "block.note_block.pling", "block.amethyst_block.chime")
            .map(class_2960::method_60654).collect(Collectors.toMap(Function.identity(), class_3414::method_47908)));

    private class_7923() {
    }
}
