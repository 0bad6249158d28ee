// Stand-in for Minecraft's SharedConstants, written from this project's callers, not from Mojang's code.
package net.minecraft;

public final class SharedConstants {
    private static final WorldVersion CURRENT = new WorldVersion("1.21.11");

    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return CURRENT;
    }

    public record WorldVersion(String name) {
    }
}
