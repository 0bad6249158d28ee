// Stand-in for NeoForge's ServerLifecycleEvent, written from this project's callers, not from NeoForge's code.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public abstract class ServerLifecycleEvent {
    private final MinecraftServer server;

    protected ServerLifecycleEvent(final MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
