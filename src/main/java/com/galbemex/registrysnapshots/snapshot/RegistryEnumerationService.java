/*
 * Lists the entry ids of selected registries as named groups for a snapshot. Both methods add a
 * fixed set of built-in registries first, then the secondary built-ins when enabled. Only
 * enumerate goes on to add non-vanilla registries drawn from the static root registry and the
 * server's registry access. A shared set of registry ids runs through every add call, so each
 * registry appears at most once however many sources expose it. Each group's entries are sorted id
 * strings.
 */
package com.galbemex.registrysnapshots.snapshot;

import com.galbemex.registrysnapshots.Config;
import com.galbemex.registrysnapshots.RegistrySnapshots;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public final class RegistryEnumerationService {
    /**
     * Registries in this namespace are never collected as custom; they appear only through the
     * explicit built-in adds.
     */
    private static final String VANILLA_NAMESPACE = "minecraft";

    private RegistryEnumerationService() {
    }

    /**
     * Reads the config switches at call time, so a changed setting affects the next capture
     * without a restart.
     */
    public static EnumerationResult enumerate(final MinecraftServer server) {
        final var groups = new ArrayList<RegistryGroup>();
        final var includedRegistryIds = new HashSet<String>();

        add(groups, includedRegistryIds, "Blocks", BuiltInRegistries.BLOCK);
        add(groups, includedRegistryIds, "Items", BuiltInRegistries.ITEM);
        add(groups, includedRegistryIds, "Entity Types", BuiltInRegistries.ENTITY_TYPE);
        add(groups, includedRegistryIds, "Fluids", BuiltInRegistries.FLUID);

        if (Config.INCLUDE_SECONDARY_BUILTIN_REGISTRIES.getAsBoolean()) {
            add(groups, includedRegistryIds, "Menus", BuiltInRegistries.MENU);
            add(groups, includedRegistryIds, "Recipe Types", BuiltInRegistries.RECIPE_TYPE);
            add(groups, includedRegistryIds, "Recipe Serializers", BuiltInRegistries.RECIPE_SERIALIZER);
        }

        int customRegistryCount = 0;
        if (Config.INCLUDE_CUSTOM_REGISTRIES.getAsBoolean()) {
            final Set<String> excluded = excludedCustomRegistryIds();
            final var customGroups = new ArrayList<RegistryGroup>();

            // Static root registry first, then server registry access; a registry seen in both is
            // added only once because collectCustom checks includedRegistryIds.
            for (final var registry : BuiltInRegistries.REGISTRY) {
                collectCustom(customGroups, includedRegistryIds, excluded, registry);
            }

            server.registryAccess().registries()
                    .map(RegistryAccess.RegistryEntry::value)
                    .forEach(registry -> collectCustom(customGroups, includedRegistryIds, excluded, registry));

            // Sorting by id makes custom group order independent of either source's iteration
            // order; custom groups always follow the built-in ones.
            customGroups.sort(Comparator.comparing(RegistryGroup::registryId));
            groups.addAll(customGroups);
            // Counts only custom groups actually added, not those skipped as vanilla, excluded,
            // duplicate or failed.
            customRegistryCount = customGroups.size();
        }

        final int totalEntries = groups.stream().mapToInt(RegistryGroup::entryCount).sum();
        return new EnumerationResult(List.copyOf(groups), totalEntries, customRegistryCount);
    }

    /**
     * Same built-in selection as enumerate, but needs no server and never includes custom
     * registries, so customRegistryCount is 0.
     */
    public static EnumerationResult enumerateBuiltIns() {
        final var groups = new ArrayList<RegistryGroup>();
        final var includedRegistryIds = new HashSet<String>();

        add(groups, includedRegistryIds, "Blocks", BuiltInRegistries.BLOCK);
        add(groups, includedRegistryIds, "Items", BuiltInRegistries.ITEM);
        add(groups, includedRegistryIds, "Entity Types", BuiltInRegistries.ENTITY_TYPE);
        add(groups, includedRegistryIds, "Fluids", BuiltInRegistries.FLUID);

        if (Config.INCLUDE_SECONDARY_BUILTIN_REGISTRIES.getAsBoolean()) {
            add(groups, includedRegistryIds, "Menus", BuiltInRegistries.MENU);
            add(groups, includedRegistryIds, "Recipe Types", BuiltInRegistries.RECIPE_TYPE);
            add(groups, includedRegistryIds, "Recipe Serializers", BuiltInRegistries.RECIPE_SERIALIZER);
        }

        final int totalEntries = groups.stream().mapToInt(RegistryGroup::entryCount).sum();
        return new EnumerationResult(List.copyOf(groups), totalEntries, 0);
    }

    private static void collectCustom(
            final List<RegistryGroup> customGroups,
            final Set<String> includedRegistryIds,
            final Set<String> excluded,
            final Registry<?> registry
    ) {
        final String registryId = registry.key().identifier().toString();
        final Identifier identifier = registry.key().identifier();

        // Checked in order: vanilla namespace, then config exclusions, then registries some
        // earlier source already captured.
        if (VANILLA_NAMESPACE.equals(identifier.getNamespace())
                || excluded.contains(registryId)
                || includedRegistryIds.contains(registryId)) {
            return;
        }

        // A failure in one registry is logged and skipped so the rest of the capture completes; if
        // it happens while reading keys, add has already recorded the id, so later sources skip it
        // too.
        try {
            add(customGroups, includedRegistryIds, "Custom • " + registryId, registry);
        } catch (final RuntimeException exception) {
            RegistrySnapshots.LOGGER.warn("Could not enumerate custom registry '{}'", registryId, exception);
        }
    }

    /**
     * Parses each configured id and stores its string form in lower case to match what
     * collectCustom compares; values that fail to parse are dropped instead of failing the
     * capture.
     */
    private static Set<String> excludedCustomRegistryIds() {
        final var result = new HashSet<String>();
        for (final String value : Config.EXCLUDED_CUSTOM_REGISTRIES.get()) {
            final Identifier identifier = Identifier.tryParse(value);
            if (identifier != null) {
                result.add(identifier.toString().toLowerCase(Locale.ROOT));
            }
        }
        return result;
    }

    /**
     * Set.add returning false means the id was already captured, so the group is not added twice.
     * Entries are the registry's key ids as strings, sorted lexicographically, so a:b comes before
     * a:c.
     */
    private static <T> void add(
            final List<RegistryGroup> groups,
            final Set<String> includedRegistryIds,
            final String displayName,
            final Registry<T> registry
    ) {
        final String registryId = registry.key().identifier().toString();
        if (!includedRegistryIds.add(registryId)) {
            return;
        }

        final List<String> entries = registry.keySet().stream()
                .map(Identifier::toString)
                .sorted(Comparator.naturalOrder())
                .toList();

        groups.add(new RegistryGroup(displayName, registryId, entries));
    }

    /**
     * displayName serves only for presentation; the snapshot keeps just registryId and entries.
     * The compact constructor stores an immutable copy of entries.
     */
    public record RegistryGroup(String displayName, String registryId, List<String> entries) {
        public RegistryGroup {
            entries = List.copyOf(entries);
        }

        public int entryCount() {
            return entries.size();
        }
    }

    /**
     * totalEntries is the sum of every group's entry count; customRegistryCount is how many groups
     * came from custom registries.
     */
    public record EnumerationResult(List<RegistryGroup> groups, int totalEntries, int customRegistryCount) {
        public EnumerationResult {
            groups = List.copyOf(groups);
        }
    }
}
