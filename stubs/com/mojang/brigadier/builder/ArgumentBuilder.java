// Small working replacement for Brigadier's ArgumentBuilder: a node of the command tree, with its children,
// its command and its requirement. The dispatcher walks these nodes directly.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    public T then(ArgumentBuilder<S, ?> argument) { arguments.add(argument); return self(); }

    public T executes(Command<S> command) { this.command = command; return self(); }

    public T requires(Predicate<S> requirement) { this.requirement = requirement; return self(); }

    public List<ArgumentBuilder<S, ?>> getArguments() { return arguments; }

    public Command<S> getCommand() { return command; }

    public Predicate<S> getRequirement() { return requirement; }

    /** The value this node takes from one typed word, or null when the word does not fit it. */
    public abstract Object parse(String word);

    @SuppressWarnings("unchecked")
    private T self() { return (T) this; }
}
