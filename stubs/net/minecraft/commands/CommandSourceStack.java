// Stand-in for Minecraft's CommandSourceStack: who runs a command, and at which permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final CommandSource source;
    private final int permissionLevel;

    public CommandSourceStack(CommandSource source, int permissionLevel) {
        this.source = source;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /**
     * The broadcastToOps flag is ignored here; in Minecraft, true also tells other operators and
     * the server log.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) { source.sendSystemMessage(message.get()); }

    public void sendFailure(Component message) { source.sendSystemMessage(message.withStyle(ChatFormatting.RED)); }
}
