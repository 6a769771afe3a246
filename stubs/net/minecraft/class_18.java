// Stand-in for Minecraft's PersistentState (intermediary class_18): data saved with the world.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

public abstract class class_18 {
    /** Whether the data changed since it was last saved. */
    boolean dirty;

    /** Writes the data into the tag and returns it. */
    public abstract class_2487 method_75(class_2487 tag, class_7225.class_7874 registries);

    public void method_80() {
        dirty = true;
    }

    /**
     * How to make the data: new, or read from a saved tag. The data fixer type is not used by the
     * stand-in.
     */
    public record class_8645<T extends class_18>(Supplier<T> constructor,
            BiFunction<class_2487, class_7225.class_7874, T> deserializer, Object dataFixType) {
    }
}
