package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stand-in for Fabric API's server networking. Server and client run in one process: a payload is
 * encoded with its registered codec, decoded as the client would, and handed to the client's receiver.
 */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) { return ClientPlayNetworking.receiver(type) != null; }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        ClientPlayNetworking.PlayPayloadHandler<CustomPacketPayload> receiver = ClientPlayNetworking.receiver(payload.type());
        // A client that does not know the payload type drops the connection.
        if (receiver == null) throw new IllegalStateException("the client has no receiver for " + payload.type().id());
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.clientboundPlay().codec(payload.type());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        receiver.receive(codec.decode(buf), new ClientPlayNetworking.Context(Minecraft.getInstance()));
    }
}
