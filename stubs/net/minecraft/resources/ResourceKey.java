// Stand-in for Minecraft's ResourceKey, written from this project's callers, not from Mojang's code.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
