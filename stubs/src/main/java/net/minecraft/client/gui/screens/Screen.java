package net.minecraft.client.gui.screens;

/** Stand-in for Minecraft's screen; the game's GUI is not rebuilt. */
public class Screen {
}
