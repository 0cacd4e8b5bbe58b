// Stand-in for Minecraft's net.minecraft.ChatFormatting: the colours that Obsidian Watch uses.
package net.minecraft;

public enum ChatFormatting { GRAY, GREEN, LIGHT_PURPLE, RED, YELLOW }
