/*
 * Declares the mod's configuration values on one shared builder and then builds the spec from
 * them. Two switches choose which registry groups a capture includes, and a list holds custom
 * registry ids to leave out.
 */
package com.galbemex.registrysnapshots;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue INCLUDE_SECONDARY_BUILTIN_REGISTRIES = BUILDER
            .comment("Include menu, recipe type, and recipe serializer registries in captures.")
            .define("includeSecondaryBuiltinRegistries", true);

    public static final ModConfigSpec.BooleanValue INCLUDE_CUSTOM_REGISTRIES = BUILDER
            .comment(
                    "Include non-vanilla custom registries exposed through Minecraft/NeoForge registry access.",
                    "This includes mod-created root registries and custom datapack registries when they are visible to the server.")
            .define("includeCustomRegistries", true);

    public static final ModConfigSpec.ConfigValue<List<? extends String>> EXCLUDED_CUSTOM_REGISTRIES = BUILDER
            .comment(
                    "Custom registry IDs to exclude from snapshots even when includeCustomRegistries is enabled.",
                    "Use full registry IDs such as examplemod:spells.")
            .defineListAllowEmpty(
                    "excludedCustomRegistries",
                    List.of(),
                    () -> "examplemod:registry",
                    Config::isValidRegistryId);

    /**
     * Must stay after every define call, because static fields initialize in textual order and a
     * value defined after build would not belong to the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private Config() {
    }

    /**
     * Validates each element of the exclusion list: only strings that Identifier.tryParse accepts
     * pass, so a non-string element or an unparsable id is rejected.
     */
    private static boolean isValidRegistryId(final Object value) {
        return value instanceof String string && Identifier.tryParse(string) != null;
    }
}
