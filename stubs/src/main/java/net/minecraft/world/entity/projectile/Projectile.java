package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's projectile: an entity with an owner, null when the client does not know it. */
public class Projectile extends Entity {
    private final Entity owner;

    public Projectile(int id, Level level, Entity owner) { super(id, level); this.owner = owner; }

    public Entity getOwner() { return owner; }
}
