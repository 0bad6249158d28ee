// Stand-in for NeoForge's ServerStoppedEvent, written from this project's callers, not from NeoForge's code.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent(final MinecraftServer server) {
        super(server);
    }
}
