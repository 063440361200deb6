/*
 * Carries one damage event (target entity id, damage amount, a position, and critical and lethal
 * flags) as a custom play payload. CODEC links write and read so the networking layer encodes and
 * decodes it, and TYPE's identifier names it on the wire.
 */
package me.dranemex.combatfeedback.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record DamageFeedbackPayload(int entityId, float amount, double x, double y, double z, boolean critical, boolean lethal) implements CustomPacketPayload {
    public static final Type<DamageFeedbackPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("combatfeedback", "damage_feedback")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, DamageFeedbackPayload> CODEC =
            StreamCodec.ofMember(DamageFeedbackPayload::write, DamageFeedbackPayload::read);

    /**
     * Fields are written in the order that read consumes them; changing the order on only one side
     * shifts every later field.
     */
    public void write(RegistryFriendlyByteBuf b) {
        // A var-int takes fewer bytes for small ids than a fixed int.
        b.writeVarInt(entityId);
        b.writeFloat(amount);
        b.writeDouble(x); b.writeDouble(y); b.writeDouble(z);
        b.writeBoolean(critical);
        b.writeBoolean(lethal);
    }

    public static DamageFeedbackPayload read(RegistryFriendlyByteBuf b) {
        return new DamageFeedbackPayload(
                b.readVarInt(), b.readFloat(),
                b.readDouble(), b.readDouble(), b.readDouble(),
                b.readBoolean(), b.readBoolean()
        );
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
