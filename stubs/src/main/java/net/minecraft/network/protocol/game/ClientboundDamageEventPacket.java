package net.minecraft.network.protocol.game;

/**
 * Stand-in for Minecraft's damage-event packet. The source ids are kept as they travel: the
 * entity id plus one, and 0 for none.
 */
public record ClientboundDamageEventPacket(int entityId, int sourceCauseId, int sourceDirectId) {
}
