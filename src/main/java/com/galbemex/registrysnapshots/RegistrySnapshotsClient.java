/*
 * Client-only entry point that registers NeoForge's generated configuration screen as this mod's
 * config screen factory, so the values can be edited in game.
 */
package com.galbemex.registrysnapshots;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = RegistrySnapshots.MODID, dist = Dist.CLIENT)
public final class RegistrySnapshotsClient {
    public RegistrySnapshotsClient(final ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
