// Stand-in for Minecraft's Identifier, written from this project's callers, not from Mojang's code.
package net.minecraft.resources;

import java.util.regex.Pattern;

public record Identifier(String namespace, String path) {
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern PATH = Pattern.compile("[a-z0-9_./-]+");

    /** Parses {@code namespace:path}, or a bare path in the minecraft namespace; null when either part is invalid. */
    public static Identifier tryParse(final String id) {
        final int colon = id.indexOf(':');
        final String namespace = colon > 0 ? id.substring(0, colon) : "minecraft";
        final String path = id.substring(colon + 1);
        return NAMESPACE.matcher(namespace).matches() && PATH.matcher(path).matches() ? new Identifier(namespace, path) : null;
    }

    public String getNamespace() {
        return namespace;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
