// Stand-in for Minecraft's RegistryEntry (intermediary class_6880), here a biome entry;
// method_40230 is its key.
package net.minecraft;

import java.util.Optional;

public record class_6880(Optional<class_5321> method_40230) {
}
