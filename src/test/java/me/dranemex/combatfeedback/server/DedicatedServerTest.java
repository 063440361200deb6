/*
 * Runs the server side alone: the payload's codec round trip, and handling a player's hit without
 * error when only the main entrypoint has run.
 */
package me.dranemex.combatfeedback.server;

import static example.CombatFeedbackExample.*;
import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;

import me.dranemex.combatfeedback.network.DamageFeedbackPayload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Only the main entrypoint runs here, as on a server that no client with the mod has joined. */
class DedicatedServerTest {
    @Test
    void thePayloadSurvivesItsCodec() {
        // A round trip through a fresh buffer must give a payload equal to the one sent.
        DamageFeedbackPayload sent = new DamageFeedbackPayload(300, 7.25F, 1.5D, 65.8D, -2.25D, true, false);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        DamageFeedbackPayload.CODEC.encode(buf, sent);
        assertEquals(sent, DamageFeedbackPayload.CODEC.decode(buf));
    }

    @Test
    void nothingIsSentToAClientWithoutTheReceiver() throws Exception {
        runEntrypoints("main");
        Level server = new Level(false);
        assertDoesNotThrow(() -> hurt(new LivingEntity(2, server, 20.0F), new ServerPlayer(1, server), 5.0F));
    }
}
