// Stand-in for NeoForge's Dist, written from this project's callers, not from NeoForge's code.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
