package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;

/**
 * Stand-in for Minecraft's client packet listener. The game's own handling of a damage event is not
 * rebuilt; what Mixin injects at the end of the handler is kept in DAMAGE_EVENT_TAIL by the host.
 */
public class ClientPacketListener {
    public static final List<Consumer<ClientboundDamageEventPacket>> DAMAGE_EVENT_TAIL = new ArrayList<>();

    public void handleDamageEvent(ClientboundDamageEventPacket packet) {
        DAMAGE_EVENT_TAIL.forEach(injected -> injected.accept(packet));
    }
}
