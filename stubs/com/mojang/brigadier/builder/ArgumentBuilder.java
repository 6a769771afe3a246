// Stand-in for Brigadier's ArgumentBuilder: a command node, built in place, with its children,
// its command and its requirement. The dispatcher walks these nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    /** The child that a typed word leads to for the context's source, or null. */
    public ArgumentBuilder<S, ?> child(String word, CommandContext<S> context) {
        for (ArgumentBuilder<S, ?> argument : arguments) {
            if (argument.requirement.test(context.getSource()) && argument.accept(word, context)) return argument;
        }
        return null;
    }

    /** Collects what the children that the source may use offer for the word being typed. */
    public void suggest(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> argument : arguments) {
            if (argument.requirement.test(context.getSource())) argument.suggestions(context, builder);
        }
    }

    /** Whether a typed word fits this node; an argument puts its value into the context. */
    protected abstract boolean accept(String word, CommandContext<S> context);

    protected abstract void suggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException;
}
