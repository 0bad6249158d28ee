// Stand-in for NeoForge's ModContainer, written from this project's callers, not from NeoForge's code.
package net.neoforged.fml;

import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final Path configDirectory;
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public ModContainer(final String modId, final Path configDirectory) {
        this.modId = modId;
        this.configDirectory = configDirectory;
    }

    /** Loads config/<modid>-<type>.toml when it exists; otherwise the spec answers its defaults. */
    public void registerConfig(final ModConfig.Type type, final ModConfigSpec spec) {
        final Path file = configDirectory.resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        try {
            // The file is read here at once and never written, so a missing file leaves the
            // defaults without creating one; NeoForge writes a default file when it is missing.
            spec.load(Files.exists(file) ? new TomlParser().parse(Files.readString(file)) : null);
        } catch (final IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public <T> void registerExtensionPoint(final Class<T> point, final T extension) {
        extensions.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(final Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }
}
