package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's client level: the entities the host has put in view. */
public class ClientLevel extends Level {
    public final List<Entity> entities = new ArrayList<>();

    public ClientLevel() { super(true); }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    public Iterable<Entity> entitiesForRendering() { return entities; }
}
