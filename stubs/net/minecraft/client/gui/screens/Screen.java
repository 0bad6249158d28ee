// Stand-in for Minecraft's Screen, written from this project's callers, not from Mojang's code. Nothing is drawn here.
package net.minecraft.client.gui.screens;

public class Screen {
}
