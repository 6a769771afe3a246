// Stand-in for Brigadier's CommandDispatcher: registers command trees, runs a typed command line
// for a source and lists the completions of a partly typed one.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs a command line, without its slash; words that lead nowhere, or a node without a command, are an error. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = root;
        for (String word : input.strip().split(" +")) {
            node = node.child(word, context);
            if (node == null) break;
        }
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException(() -> "Unknown or incomplete command: " + input);
        return node.getCommand().run(context);
    }

    /** The completions of the last word of a partly typed command line, without its slash. */
    public List<String> suggest(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        String[] words = input.split(" ", -1);
        ArgumentBuilder<S, ?> node = root;
        for (int i = 0; i < words.length - 1 && node != null; i++) node = node.child(words[i], context);
        if (node == null) return List.of();
        SuggestionsBuilder builder = new SuggestionsBuilder(words[words.length - 1]);
        node.suggest(context, builder);
        return builder.buildFuture().join();
    }
}
