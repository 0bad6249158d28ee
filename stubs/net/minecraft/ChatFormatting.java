// Stand-in for Minecraft's ChatFormatting, written from this project's callers, not from Mojang's code.
package net.minecraft;

public enum ChatFormatting {
    AQUA, BOLD, DARK_GRAY, GRAY, GREEN, RED, WHITE, YELLOW
}
