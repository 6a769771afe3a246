// Stand-in for Minecraft's Registry (intermediary class_2378): entries by their ids.
package net.minecraft;

import java.util.Map;

public final class class_2378<T> {
    private final Map<class_2960, T> entries;

    public class_2378(Map<class_2960, T> entries) {
        this.entries = Map.copyOf(entries);
    }

    /** Whether the registry holds an entry with this id. */
    public boolean method_10250(class_2960 id) {
        return entries.containsKey(id);
    }
}
