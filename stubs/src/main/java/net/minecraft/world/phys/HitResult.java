package net.minecraft.world.phys;

/** Stand-in for Minecraft's hit result: what the crosshair points at. */
public abstract class HitResult {
}
