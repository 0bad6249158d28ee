// Stand-in for Minecraft's Registry, written from this project's callers, not from Mojang's code.
// It holds entry ids with their values; the stand-in host fills it.
package net.minecraft.core;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<Identifier, T> entries = new LinkedHashMap<>();

    public Registry(final Identifier id) {
        this.key = new ResourceKey<>(id);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    public T getValue(final Identifier id) {
        return entries.get(id);
    }

    public void register(final Identifier id, final T value) {
        entries.put(id, value);
    }

    public void clear() {
        entries.clear();
    }

    public Stream<T> stream() {
        return entries.values().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return entries.values().iterator();
    }
}
