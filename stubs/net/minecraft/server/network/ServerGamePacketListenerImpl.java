// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, which can be closed with a reason.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void disconnect(Component reason) {
        player.getServer().sendSystemMessage(Component.literal(player.getGameProfile().getName() + " lost connection: " + reason.getString()));
        player.disconnect();
    }
}
