// Stand-in for Brigadier's RequiredArgumentBuilder: a node that reads a value of its type.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;
    private SuggestionProvider<S> suggestionsProvider;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        suggestionsProvider = provider;
        return this;
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    protected boolean accept(String word, CommandContext<S> context) {
        // Unlike Brigadier, which keeps a parse error to report it, a word the type rejects here
        // just does not match.
        try {
            context.putArgument(name, type.parse(word));
            return true;
        } catch (CommandSyntaxException error) {
            return false;
        }
    }

    @Override
    protected void suggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        if (suggestionsProvider != null) suggestionsProvider.getSuggestions(context, builder);
    }
}
