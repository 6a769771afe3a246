// Stand-in for Minecraft's Style (intermediary class_2583): a colour and boldness, each null when
// not set.
package net.minecraft;

public record class_2583(class_5251 color, Boolean bold) {
    public static final class_2583 EMPTY = new class_2583(null, null);

    public class_2583 method_27703(class_5251 color) {
        return new class_2583(color, bold);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold);
    }

    /** Applies a formatting: a colour, or bold; the other formats are not kept. */
    public class_2583 method_27707(class_124 formatting) {
        if (formatting.method_543()) return method_27703(class_5251.method_27718(formatting));
        return formatting == class_124.field_1067 ? method_10982(true) : this;
    }
}
