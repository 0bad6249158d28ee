/*
 * Schema version written into every snapshot the capture code builds.
 */
package com.galbemex.registrysnapshots.snapshot;

public final class RegistrySnapshotFormat {
    public static final int SCHEMA_VERSION = 1;

    private RegistrySnapshotFormat() {
    }
}
