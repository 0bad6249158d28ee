/*
 * Converts a RegistrySnapshot to and from pretty-printed JSON holding a schema number, a Minecraft
 * version string and an object that maps each registry id to its array of entry ids. toJson writes
 * registries and entries in the snapshot's own iteration order. fromJson parses the text, checks
 * the schema against RegistrySnapshotFormat.SCHEMA_VERSION, then walks the registries object. The
 * object and string helpers turn each shape problem it checks into an IllegalArgumentException
 * that names the field.
 */
package com.galbemex.registrysnapshots.snapshot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Snapshot JSON: {"schema": 1, "minecraft": "...", "registries": {"registry:id": ["entry:id", ...]}}. */
public final class RegistrySnapshotJson {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private RegistrySnapshotJson() {
    }

    public static String toJson(final RegistrySnapshot snapshot) {
        final JsonObject registries = new JsonObject();
        for (final RegistrySnapshot.RegistryEntries registry : snapshot.registries()) {
            final JsonArray entries = new JsonArray();
            registry.entries().forEach(entries::add);
            // JsonObject.add replaces an existing member, so if two registries share an id, the
            // later one's entries are the ones written.
            registries.add(registry.registryId(), entries);
        }
        final JsonObject root = new JsonObject();
        root.addProperty("schema", snapshot.schema());
        root.addProperty("minecraft", snapshot.minecraft());
        root.add("registries", registries);
        return GSON.toJson(root);
    }

    public static RegistrySnapshot fromJson(final String json) {
        final JsonElement parsed;
        try {
            parsed = JsonParser.parseString(json);
        } catch (final JsonParseException exception) {
            throw new IllegalArgumentException("not valid JSON: " + exception.getMessage(), exception);
        }
        final JsonObject root = object(parsed, "snapshot");
        final JsonElement schema = root.get("schema");
        if (schema == null || !schema.isJsonPrimitive() || !schema.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("'schema' must be a number");
        }
        // The comparison is numeric, so "schema": 1.0 is accepted where the version is 1, while 2
        // or 1.5 is rejected.
        if (schema.getAsDouble() != RegistrySnapshotFormat.SCHEMA_VERSION) {
            throw new IllegalArgumentException("unsupported schema " + schema + ", expected "
                    + RegistrySnapshotFormat.SCHEMA_VERSION);
        }
        final String minecraft = string(root.get("minecraft"), "minecraft");
        final List<RegistrySnapshot.RegistryEntries> registries = new ArrayList<>();
        for (final Map.Entry<String, JsonElement> registry : object(root.get("registries"), "registries").entrySet()) {
            final JsonElement entries = registry.getValue();
            // A JSON null value arrives as JsonNull rather than Java null, so this check rejects
            // it as well.
            if (!entries.isJsonArray()) {
                throw new IllegalArgumentException("'" + registry.getKey() + "' must be an array");
            }
            final List<String> entryIds = new ArrayList<>();
            for (final JsonElement entry : entries.getAsJsonArray()) {
                entryIds.add(string(entry, "entry of " + registry.getKey()));
            }
            registries.add(new RegistrySnapshot.RegistryEntries(registry.getKey(), entryIds));
        }
        // The schema comes from the constant rather than the parsed element, so a file holding 1.0
        // comes back with the constant's value.
        return new RegistrySnapshot(RegistrySnapshotFormat.SCHEMA_VERSION, minecraft, registries);
    }

    private static JsonObject object(final JsonElement element, final String name) {
        if (element == null || !element.isJsonObject()) {
            throw new IllegalArgumentException("'" + name + "' must be a JSON object");
        }
        return element.getAsJsonObject();
    }

    private static String string(final JsonElement element, final String name) {
        // The isString check stops getAsString from quietly turning a number or boolean such as 5
        // into the text "5".
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            throw new IllegalArgumentException("'" + name + "' must be a string");
        }
        return element.getAsString();
    }
}
