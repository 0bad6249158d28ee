// Stand-in for NeoForge's ModConfig, written from this project's callers, not from NeoForge's code.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        COMMON
    }
}
