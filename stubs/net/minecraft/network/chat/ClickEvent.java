// Stand-in for Minecraft's chat ClickEvent: what a click on a chat text does.
package net.minecraft.network.chat;

/**
 * Only two of Minecraft's click actions.
 */
public record ClickEvent(Action action, String value) {
    public enum Action { OPEN_URL, COPY_TO_CLIPBOARD }
}
