// Stand-in for Minecraft's ServerPlayer: a logged-in player, its address and its connection.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private final MinecraftServer server;
    private final String ipAddress;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, GameProfile profile, String ipAddress) {
        super(profile);
        this.server = server;
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() { return ipAddress; }

    public MinecraftServer getServer() { return server; }

    /**
     * Prints to standard output, unlike Minecraft, which sends the message to the player's client.
     */
    @Override
    public void sendSystemMessage(Component message) { System.out.println("[to " + getGameProfile().getName() + "] " + message.getString()); }

    public void disconnect() { disconnected = true; }

    public boolean hasDisconnected() { return disconnected; }
}
