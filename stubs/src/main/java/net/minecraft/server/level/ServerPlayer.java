package net.minecraft.server.level;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's server-side player, connected to the one client of this process. */
public class ServerPlayer extends LivingEntity {
    public ServerPlayer(int id, Level level) { super(id, level, 20.0F); }
}
