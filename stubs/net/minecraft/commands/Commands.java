// Stand-in for Minecraft's Commands, written from this project's callers, not from Mojang's code.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

public final class Commands {
    private Commands() {
    }

    public static ArgumentBuilder<CommandSourceStack> literal(final String name) {
        return new ArgumentBuilder<>(name, null);
    }

    public static ArgumentBuilder<CommandSourceStack> argument(final String name, final StringArgumentType type) {
        return new ArgumentBuilder<>(name, type);
    }
}
