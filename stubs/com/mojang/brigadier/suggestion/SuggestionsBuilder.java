// Stand-in for Brigadier's SuggestionsBuilder: the word being typed and the completions offered.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final TreeSet<String> suggestions = new TreeSet<>();

    public SuggestionsBuilder(String remaining) {
        this.remaining = remaining;
    }

    public String getRemaining() {
        return remaining;
    }

    public SuggestionsBuilder suggest(String text) {
        suggestions.add(text);
        return this;
    }

    /** The completions offered so far, sorted. */
    public CompletableFuture<List<String>> buildFuture() {
        return CompletableFuture.completedFuture(List.copyOf(suggestions));
    }
}
