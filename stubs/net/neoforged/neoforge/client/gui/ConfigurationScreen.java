// Stand-in for NeoForge's ConfigurationScreen, written from this project's callers, not from NeoForge's code.
// The real one draws the mod's config; nothing is drawn here.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    public ConfigurationScreen(final ModContainer mod, final Screen parent) {
    }
}
