/*
 * Mod entry point: at load it hooks command registration and server start and stop handlers onto
 * the NeoForge game event bus, and registers the config spec.
 */
package com.galbemex.registrysnapshots;

import com.galbemex.registrysnapshots.command.RegistrySnapshotCommands;
import com.galbemex.registrysnapshots.snapshot.SessionBaselineManager;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(RegistrySnapshots.MODID)
public final class RegistrySnapshots {
    public static final String MODID = "registrysnapshots";
    public static final Logger LOGGER = LogUtils.getLogger();

    public RegistrySnapshots(final IEventBus modEventBus, final ModContainer modContainer) {
        NeoForge.EVENT_BUS.addListener(RegistrySnapshotCommands::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(SessionBaselineManager::onServerStarted);
        NeoForge.EVENT_BUS.addListener(SessionBaselineManager::onServerStopped);
        // COMMON type means the same config values are loaded on both client and dedicated server.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
}
