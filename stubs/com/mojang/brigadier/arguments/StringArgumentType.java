// Stand-in for brigadier's StringArgumentType, written from this project's callers, not from Mojang's code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType {
    private static final StringArgumentType WORD = new StringArgumentType();

    private StringArgumentType() {
    }

    /** A single word: any non-empty text up to the next space. */
    public static StringArgumentType word() {
        return WORD;
    }

    public static String getString(final CommandContext<?> context, final String name) {
        return context.getArgument(name, String.class);
    }

    public boolean accepts(final String word) {
        return !word.isEmpty();
    }
}
