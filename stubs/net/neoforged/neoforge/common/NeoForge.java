// Stand-in for NeoForge's NeoForge class, written from this project's callers, not from NeoForge's code.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /** The game's event bus; the stand-in host sets a fresh one for each server that it starts. */
    public static IEventBus EVENT_BUS = new IEventBus();

    private NeoForge() {
    }
}
