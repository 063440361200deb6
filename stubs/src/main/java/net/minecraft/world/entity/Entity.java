package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft's entity (the game is not served here): an id, its level, a position,
 * the bounding-box height and the movement state that the mod reads. The host moves it.
 */
public class Entity {
    private final int id;
    private final Level level;
    private double x, y, z;
    public float bbHeight = 1.8F;
    public double fallDistance;
    public boolean onGround = true, inWater, passenger;

    public Entity(int id, Level level) { this.id = id; this.level = level; }

    public int getId() { return id; }
    public Level level() { return level; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getBbHeight() { return bbHeight; }
    public boolean onGround() { return onGround; }
    public boolean isInWater() { return inWater; }
    public boolean isPassenger() { return passenger; }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
