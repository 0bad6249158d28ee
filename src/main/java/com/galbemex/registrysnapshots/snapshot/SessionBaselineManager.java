/*
 * Holds one in-memory RegistrySnapshot per running MinecraftServer, captured on the started event
 * and dropped on the stopped event, so get is empty before startup completes and after shutdown;
 * the concurrent map lets handlers and lookups run on different threads.
 */
package com.galbemex.registrysnapshots.snapshot;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/** Keeps each running server's startup capture in memory only, until that server stops. */
public final class SessionBaselineManager {
    private static final Map<MinecraftServer, RegistrySnapshot> BASELINES = new ConcurrentHashMap<>();

    private SessionBaselineManager() {
    }

    public static void onServerStarted(final ServerStartedEvent event) {
        // A second started event for the same server replaces the earlier capture.
        BASELINES.put(event.getServer(), RegistrySnapshotCapture.capture(event.getServer()));
    }

    public static void onServerStopped(final ServerStoppedEvent event) {
        BASELINES.remove(event.getServer());
    }

    public static Optional<RegistrySnapshot> get(final MinecraftServer server) {
        return Optional.ofNullable(BASELINES.get(server));
    }
}
