// Small working replacement for Brigadier's CommandSyntaxException: a typed line that fits no registered command.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
