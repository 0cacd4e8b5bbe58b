// Stand-in for Minecraft's chat HoverEvent: the text shown when the pointer rests on a chat text.
package net.minecraft.network.chat;

public record HoverEvent(Action action, Component value) {
    public enum Action { SHOW_TEXT }
}
