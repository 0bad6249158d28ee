// Stand-in for Minecraft's RegistryAccess, written from this project's callers, not from Mojang's code.
package net.minecraft.core;

import java.util.stream.Stream;

public interface RegistryAccess {
    Stream<RegistryEntry<?>> registries();

    record RegistryEntry<T>(Registry<T> value) {
    }
}
