// Stand-in for NeoForge's ServerStartedEvent, written from this project's callers, not from NeoForge's code.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(final MinecraftServer server) {
        super(server);
    }
}
