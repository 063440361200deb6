package net.minecraft.network.protocol.game;

/**
 * Stand-in for Minecraft's damage-event packet as the client holds it once decoded: the source
 * ids are entity ids, and -1 for none.
 */
public record ClientboundDamageEventPacket(int entityId, int sourceCauseId, int sourceDirectId) {
}
