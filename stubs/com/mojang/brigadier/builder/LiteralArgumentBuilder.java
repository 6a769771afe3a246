// Stand-in for Brigadier's LiteralArgumentBuilder: a node that is one fixed word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    protected boolean accept(String word, CommandContext<S> context) {
        return word.equals(literal);
    }

    @Override
    protected void suggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Compares case-sensitively, unlike Brigadier, which matches the lower-cased prefix.
        if (literal.startsWith(builder.getRemaining())) builder.suggest(literal);
    }
}
