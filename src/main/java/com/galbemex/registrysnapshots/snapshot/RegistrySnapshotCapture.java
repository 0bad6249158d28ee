/*
 * Turns an enumeration result into a RegistrySnapshot stamped with the current schema and game
 * version name, either from a live server, with custom registries when enabled, or from built-ins
 * alone without a server. Group display names are dropped; only ids and entries carry over.
 */
package com.galbemex.registrysnapshots.snapshot;

import net.minecraft.SharedConstants;
import net.minecraft.server.MinecraftServer;

public final class RegistrySnapshotCapture {
    private RegistrySnapshotCapture() {
    }

    public static RegistrySnapshot capture(final MinecraftServer server) {
        return fromEnumeration(RegistryEnumerationService.enumerate(server));
    }

    public static RegistrySnapshot captureBuiltIns() {
        return fromEnumeration(RegistryEnumerationService.enumerateBuiltIns());
    }

    private static RegistrySnapshot fromEnumeration(final RegistryEnumerationService.EnumerationResult enumeration) {
        return new RegistrySnapshot(
                RegistrySnapshotFormat.SCHEMA_VERSION,
                SharedConstants.getCurrentVersion().name(),
                enumeration.groups().stream()
                        .map(group -> new RegistrySnapshot.RegistryEntries(group.registryId(), group.entries()))
                        .toList()
        );
    }
}
