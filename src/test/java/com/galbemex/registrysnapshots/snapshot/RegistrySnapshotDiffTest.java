/*
 * Checks RegistrySnapshotDiff.between on two hand-built snapshots covering four cases: a registry
 * only in the old one, one only in the new one, one with entries both added and removed, and one
 * left unchanged.
 */
package com.galbemex.registrysnapshots.snapshot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class RegistrySnapshotDiffTest {
    private static RegistrySnapshot snapshot(final RegistrySnapshot.RegistryEntries... registries) {
        return new RegistrySnapshot(RegistrySnapshotFormat.SCHEMA_VERSION, "1.21.11", List.of(registries));
    }

    @Test
    void diffsRegistriesOnlyInOldOnlyInNewAndChanged() {
        final RegistrySnapshot oldSnapshot = snapshot(
                new RegistrySnapshot.RegistryEntries("a:gone", List.of("a:x", "a:y")),
                new RegistrySnapshot.RegistryEntries("b:changed", List.of("b:kept", "b:old")),
                new RegistrySnapshot.RegistryEntries("c:same", List.of("c:z")));
        final RegistrySnapshot newSnapshot = snapshot(
                new RegistrySnapshot.RegistryEntries("b:changed", List.of("b:new", "b:kept")),
                new RegistrySnapshot.RegistryEntries("c:same", List.of("c:z")),
                new RegistrySnapshot.RegistryEntries("d:added", List.of("d:q")));

        final RegistrySnapshotDiff diff = RegistrySnapshotDiff.between(oldSnapshot, newSnapshot);

        // Unchanged c:same is left out of changedRegistries. Entry order inside a registry does
        // not matter: b:new is listed first, yet only b:old and b:new differ.
        assertEquals(List.of(
                new RegistrySnapshotDiff.RegistryDiff("a:gone", List.of(), List.of("a:x", "a:y"), 0),
                new RegistrySnapshotDiff.RegistryDiff("b:changed", List.of("b:new"), List.of("b:old"), 1),
                new RegistrySnapshotDiff.RegistryDiff("d:added", List.of("d:q"), List.of(), 0)), diff.changedRegistries());
        // Unchanged is b:kept plus c:z, 1 + 1 = 2. Changed is the 2 removed from a:gone, 1 added
        // and 1 removed in b:changed, and 1 added in d:added, 5 in all.
        assertEquals(2, diff.totalUnchanged());
        assertEquals(5, diff.totalChanged());
    }
}
