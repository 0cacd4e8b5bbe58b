// Stand-in for Minecraft's MinecraftServer: its commands, its player list, its console and its task queue.
// There is no tick loop here, so execute runs the task at once on the calling thread.
package net.minecraft.server;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer implements CommandSource {
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList();

    public void execute(Runnable task) { task.run(); }

    public Commands getCommands() { return commands; }

    public PlayerList getPlayerList() { return playerList; }

    /** The console, at permission level 4. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, 4); }

    /**
     * Prints to standard output; Minecraft writes to its log.
     */
    @Override
    public void sendSystemMessage(Component message) { System.out.println(message.getString()); }
}
