// Stand-in for Minecraft's CommandSourceStack, written from this project's callers, not from Mojang's code.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.Permissions;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Permissions.PermissionSet permissions;
    private final Consumer<String> output;

    /** A source with an operator level (4 for the console, 0 for a plain player) whose replies go to output. */
    public CommandSourceStack(final MinecraftServer server, final int permissionLevel, final Consumer<String> output) {
        this.server = server;
        this.permissions = new Permissions.PermissionSet(permissionLevel);
        this.output = output;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Permissions.PermissionSet permissions() {
        return permissions;
    }

    public void sendSuccess(final Supplier<Component> message, final boolean broadcastToAdmins) {
        output.accept(message.get().getString());
    }

    public void sendFailure(final Component message) {
        output.accept(message.getString());
    }
}
