// Stand-in for Minecraft's chat Component: a text with a style and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/**
 * Unlike Minecraft, where Component is an interface and literal gives a MutableComponent, this
 * stub is a single mutable class.
 */
public class Component {
    private final String text;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text) { this.text = text; }

    public static Component literal(String text) { return new Component(text); }

    public Component withStyle(ChatFormatting color) { return withStyle(s -> s.withColor(color)); }

    public Component withStyle(UnaryOperator<Style> change) { style = change.apply(style); return this; }

    public Component append(Component sibling) { siblings.add(sibling); return this; }

    public Style getStyle() { return style; }

    public List<Component> getSiblings() { return siblings; }

    public String getString() {
        StringBuilder out = new StringBuilder(text);
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }
}
