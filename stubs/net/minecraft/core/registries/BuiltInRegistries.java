// Stand-in for Minecraft's BuiltInRegistries, written from this project's callers, not from Mojang's code.
// Registries hold entry ids only; REGISTRY holds every root registry, mods' custom ones included.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public final class BuiltInRegistries {
    /**
     * Empty until the host fills it; Minecraft fills it at bootstrap.
     */
    public static final Registry<Registry<Identifier>> REGISTRY = new Registry<>(Identifier.tryParse("root"));
    public static final Registry<Identifier> BLOCK = new Registry<>(Identifier.tryParse("block"));
    public static final Registry<Identifier> ITEM = new Registry<>(Identifier.tryParse("item"));
    public static final Registry<Identifier> ENTITY_TYPE = new Registry<>(Identifier.tryParse("entity_type"));
    public static final Registry<Identifier> FLUID = new Registry<>(Identifier.tryParse("fluid"));
    public static final Registry<Identifier> MENU = new Registry<>(Identifier.tryParse("menu"));
    public static final Registry<Identifier> RECIPE_TYPE = new Registry<>(Identifier.tryParse("recipe_type"));
    public static final Registry<Identifier> RECIPE_SERIALIZER = new Registry<>(Identifier.tryParse("recipe_serializer"));
    /** The vanilla root registries that REGISTRY starts with. */
    public static final List<Registry<Identifier>> VANILLA = List.of(BLOCK, ITEM, ENTITY_TYPE, FLUID, MENU, RECIPE_TYPE, RECIPE_SERIALIZER);

    private BuiltInRegistries() {
    }
}
