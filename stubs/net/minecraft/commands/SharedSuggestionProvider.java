// Stand-in for Minecraft's SharedSuggestionProvider, written from this project's callers, not from Mojang's code.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    /** Suggests the candidates that start with what was typed. */
    static CompletableFuture<Suggestions> suggest(final Iterable<String> candidates, final SuggestionsBuilder builder) {
        for (final String candidate : candidates) {
            if (candidate.startsWith(builder.getRemaining())) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }
}
