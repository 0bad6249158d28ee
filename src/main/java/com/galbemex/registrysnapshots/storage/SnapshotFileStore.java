/*
 * Stores snapshot JSON text as files named <name>.json under registrysnapshots/snapshots in a
 * given server directory, and lists, reads and deletes them by name. Every path is built through
 * snapshotDirectory and snapshotFile. validateName is a separate step that only delete runs
 * itself.
 */
package com.galbemex.registrysnapshots.storage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class SnapshotFileStore {
    private static final String EXTENSION = ".json";
    private static final int MAX_NAME_LENGTH = 64;
    /**
     * Used with matches(), so the whole name must fit; '.', '/' and '\' are excluded, and a valid
     * name therefore resolves to a file directly inside the snapshot directory.
     */
    private static final Pattern VALID_NAME = Pattern.compile("[A-Za-z0-9_-]+");

    private SnapshotFileStore() {
    }

    public static Path snapshotDirectory(final Path serverDirectory) {
        return serverDirectory.resolve("registrysnapshots").resolve("snapshots");
    }

    public static Path snapshotFile(final Path serverDirectory, final String name) {
        return snapshotDirectory(serverDirectory).resolve(name + EXTENSION);
    }

    public static void validateName(final String name) {
        // Length is checked first, so a 65-character name fails with the length message before the
        // pattern is tried.
        if (name.isEmpty() || name.length() > MAX_NAME_LENGTH) {
            throw new IllegalArgumentException("snapshot names must be 1 to " + MAX_NAME_LENGTH + " characters long.");
        }
        if (!VALID_NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("snapshot name '" + name
                    + "' is invalid. Use only letters, digits, '_' and '-'.");
        }
    }

    public static void save(final Path serverDirectory, final String name, final String json) throws IOException {
        Files.createDirectories(snapshotDirectory(serverDirectory));
        // createDirectories does nothing if the folder exists; CREATE_NEW makes writing fail with
        // FileAlreadyExistsException when the name is taken, so save never overwrites.
        Files.writeString(snapshotFile(serverDirectory, name), json, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
    }

    public static List<String> list(final Path serverDirectory) throws IOException {
        final Path directory = snapshotDirectory(serverDirectory);
        // A missing folder gives an empty list rather than a NoSuchFileException from Files.list.
        if (!Files.isDirectory(directory)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(directory)) {
            // Any entry ending in .json is listed with its extension stripped, then sorted by
            // String order, which puts uppercase first, so "Zeta" precedes "alpha";
            // try-with-resources closes the directory stream.
            return files.map(file -> file.getFileName().toString())
                    .filter(fileName -> fileName.endsWith(EXTENSION))
                    .map(fileName -> fileName.substring(0, fileName.length() - EXTENSION.length()))
                    .sorted()
                    .toList();
        }
    }

    public static String load(final Path serverDirectory, final String name) throws IOException {
        return Files.readString(snapshotFile(serverDirectory, name), StandardCharsets.UTF_8);
    }

    public static Path delete(final Path serverDirectory, final String name) throws IOException {
        validateName(name);
        final Path file = snapshotFile(serverDirectory, name);
        // Throws NoSuchFileException when no such snapshot exists; the deleted path is returned to
        // the caller.
        Files.delete(file);
        return file;
    }
}
