package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft's living entity: health and max health. The host sets the health, as the
 * game's damage handling (server) or its entity-data sync (client) would.
 */
public class LivingEntity extends Entity {
    private final float maxHealth;
    private float health;

    public LivingEntity(int id, Level level, float maxHealth) { super(id, level); this.maxHealth = maxHealth; health = maxHealth; }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = health; }
    public float getMaxHealth() { return maxHealth; }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    public boolean isAlive() { return health > 0.0F; }
}
