// Stand-in for brigadier's command builders and tree nodes, written from this project's callers, not from Mojang's code.
// One class serves as both: a literal when it has no argument type, an argument otherwise.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class ArgumentBuilder<S> {
    private final String name;
    private final StringArgumentType type;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;
    private SuggestionProvider<S> suggestionProvider;

    public ArgumentBuilder(final String name, final StringArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> requires(final Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public ArgumentBuilder<S> executes(final Command<S> command) {
        this.command = command;
        return this;
    }

    public ArgumentBuilder<S> suggests(final SuggestionProvider<S> provider) {
        this.suggestionProvider = provider;
        return this;
    }

    public ArgumentBuilder<S> then(final ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** The child that a typed word leads to, literals first, recording an argument's value; null when none fits or the source may not use it. */
    public ArgumentBuilder<S> child(final String word, final CommandContext<S> context) {
        for (final ArgumentBuilder<S> child : children) {
            if (child.type == null && child.name.equals(word) && child.requirement.test(context.getSource())) {
                return child;
            }
        }
        for (final ArgumentBuilder<S> child : children) {
            // The first argument child that accepts the word wins here; brigadier tries every
            // argument child that could match and keeps the best parse.
            if (child.type != null && child.requirement.test(context.getSource()) && child.type.accepts(word)) {
                context.putArgument(child.name, word);
                return child;
            }
        }
        return null;
    }

    /** What may follow this node, given the partly typed word: matching literals and the arguments' suggestions. */
    public List<String> suggestChildren(final String partial, final CommandContext<S> context) {
        final List<String> result = new ArrayList<>();
        for (final ArgumentBuilder<S> child : children) {
            if (!child.requirement.test(context.getSource())) {
                continue;
            }
            if (child.type == null && child.name.startsWith(partial)) {
                result.add(child.name);
            } else if (child.suggestionProvider != null) {
                result.addAll(child.suggestionProvider.getSuggestions(context, new SuggestionsBuilder(partial)).join().list());
            }
        }
        return result;
    }

    @FunctionalInterface
    public interface Command<S> {
        int run(CommandContext<S> context);
    }

    @FunctionalInterface
    public interface SuggestionProvider<S> {
        CompletableFuture<Suggestions> getSuggestions(CommandContext<S> context, SuggestionsBuilder builder);
    }
}
