// Stand-in for brigadier's CommandDispatcher, written from this project's callers, not from Mojang's code.
// Commands are words separated by single spaces.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(final ArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs a typed line through the tree; an unknown or incomplete line, or one the source may not use, throws. */
    public int execute(final String input, final S source) {
        final CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = root;
        for (final String word : input.split(" ", -1)) {
            node = node.child(word, context);
            if (node == null) {
                break;
            }
        }
        if (node == null || node.getCommand() == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    /** The completions for the last word of a partly typed line. */
    public List<String> complete(final String input, final S source) {
        final CommandContext<S> context = new CommandContext<>(source);
        final String[] words = input.split(" ", -1);
        ArgumentBuilder<S> node = root;
        for (int i = 0; i < words.length - 1 && node != null; i++) {
            node = node.child(words[i], context);
        }
        return node == null ? List.of() : node.suggestChildren(words[words.length - 1], context);
    }
}
