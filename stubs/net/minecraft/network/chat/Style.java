// Stand-in for Minecraft's chat Style: colour, underline, click and hover events.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Unlike Minecraft's Style, this stub keeps only colour, underline and the two events.
 */
public record Style(ChatFormatting color, boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, false, null, null);

    public Style withColor(ChatFormatting c) { return new Style(c, underlined, clickEvent, hoverEvent); }

    public Style withUnderlined(boolean u) { return new Style(color, u, clickEvent, hoverEvent); }

    public Style withClickEvent(ClickEvent e) { return new Style(color, underlined, e, hoverEvent); }

    public Style withHoverEvent(HoverEvent e) { return new Style(color, underlined, clickEvent, e); }
}
