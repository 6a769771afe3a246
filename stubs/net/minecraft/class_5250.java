// Stand-in for Minecraft's MutableText (intermediary class_5250): a string with a style and the
// texts appended to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Keeps a plain string and public siblings and style fields; the game's MutableText keeps these
 * private behind getters.
 */
public final class class_5250 implements class_2561 {
    public final String text;
    public final List<class_2561> siblings = new ArrayList<>();
    public class_2583 style = class_2583.EMPTY;

    class_5250(String text) {
        this.text = text;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    public class_5250 method_27692(class_124 formatting) {
        style = style.method_27707(formatting);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styler) {
        style = styler.apply(style);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder result = new StringBuilder(text);
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }
}
