/*
 * Immutable, normalized snapshot of registry contents: construction rejects null ids and entries,
 * sorts registries by id and each entry list naturally, which is the ordering
 * RegistrySnapshotDiff's merge walk relies on.
 */
package com.galbemex.registrysnapshots.snapshot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * minecraft holds the game version name; schema is stored as given, without validation.
 */
public record RegistrySnapshot(int schema, String minecraft, List<RegistryEntries> registries) {
    public RegistrySnapshot {
        minecraft = Objects.requireNonNull(minecraft, "minecraft");
        final List<RegistryEntries> normalizedRegistries = new ArrayList<>(registries.size());
        for (final RegistryEntries registry : registries) {
            normalizedRegistries.add(Objects.requireNonNull(registry, "registry"));
        }
        // Sorting discards the order the caller supplied, such as built-ins before custom groups
        // from enumeration.
        normalizedRegistries.sort(Comparator.comparing(RegistryEntries::registryId));
        registries = List.copyOf(normalizedRegistries);
    }

    public int totalEntries() {
        int total = 0;
        for (final RegistryEntries registry : registries) {
            total += registry.entryCount();
        }
        return total;
    }

    public record RegistryEntries(String registryId, List<String> entries) {
        public RegistryEntries {
            registryId = Objects.requireNonNull(registryId, "registryId");
            // Duplicate entries are kept, not merged; a null list fails on size() with
            // NullPointerException.
            final List<String> normalizedEntries = new ArrayList<>(entries.size());
            for (final String entry : entries) {
                normalizedEntries.add(Objects.requireNonNull(entry, "entry"));
            }
            normalizedEntries.sort(Comparator.naturalOrder());
            entries = List.copyOf(normalizedEntries);
        }

        public int entryCount() {
            return entries.size();
        }
    }
}
