// Stand-in for Minecraft's MinecraftServer, written from this project's callers, not from Mojang's code.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;

public class MinecraftServer {
    private final Path serverDirectory;
    private final boolean singleplayer;

    public MinecraftServer(final Path serverDirectory, final boolean singleplayer) {
        this.serverDirectory = serverDirectory;
        this.singleplayer = singleplayer;
    }

    /** The server's registries; as on a live server, the built-in root registries are among them. */
    public RegistryAccess registryAccess() {
        return () -> BuiltInRegistries.REGISTRY.stream().map(RegistryAccess.RegistryEntry::new);
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    public boolean isSingleplayer() {
        return singleplayer;
    }
}
