/*
 * Sends hits from the server and checks the reports. A player's hit on a server mob shows as an
 * indicator at once, with no client tick. A reported hit keeps the matching client health drop
 * from counting twice, and zero damage, other attackers and client-level targets report nothing.
 * The server level and player are fields made anew per test instance; the client level comes from
 * enterWorld.
 */
package me.dranemex.combatfeedback.server;

import static example.CombatFeedbackExample.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import me.dranemex.combatfeedback.client.CombatFeedbackClient;
import me.dranemex.combatfeedback.client.CombatFeedbackManager.DamageIndicator;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServerReportTest {
    private final Level server = new Level(false);
    private final ServerPlayer player = new ServerPlayer(1, server);
    private ClientLevel level;

    @BeforeAll
    static void load() throws Exception {
        start();
    }

    @BeforeEach
    void freshWorld() {
        level = enterWorld();
    }

    private static List<DamageIndicator> shown() {
        return CombatFeedbackClient.manager().indicators();
    }

    @Test
    void aPlayersHitsAreReportedToThePlayer() {
        // The cow's 10 health falls to 6 and then to -1.5, so only the second hit is lethal; the y
        // is 1.8 above its 64.
        LivingEntity cow = spawn(server, new LivingEntity(4, server, 10.0F), 3, 64, 0);
        hurt(cow, player, 4.0F);
        hurt(cow, player, 7.5F);
        assertEquals(2, shown().size());
        DamageIndicator first = shown().get(0), second = shown().get(1);
        assertEquals(4, first.entityId());
        assertEquals(4.0F, first.damage());
        assertEquals(65.8D, first.y(), 1e-6);
        assertFalse(first.lethal() || first.big() || first.critical());
        assertEquals(7.5F, second.damage());
        assertTrue(second.lethal());
    }

    @Test
    void aReportedHitStandsInForTheHealthDropForEightTicks() {
        // Turned off so the client's own drops count; set back at the end for later tests.
        CombatFeedbackClient.config().showOnlyLocalAttacks = false;
        LivingEntity zombie = spawn(level, new LivingEntity(2, level, 20.0F), 3, 64, 0);
        tick();
        // The server twin reuses id 2, and its report of 5 covers the client drop from 20 to 15,
        // so there is one indicator.
        hurt(spawn(server, new LivingEntity(2, server, 20.0F), 3, 64, 0), player, 5.0F);
        zombie.setHealth(15.0F);
        tick();
        assertEquals(1, shown().size());
        for (int i = 0; i < 8; i++) tick();
        // After eight more ticks, the drop from 15 to 12 counts on its own.
        zombie.setHealth(12.0F);
        tick();
        assertEquals(2, shown().size());
        assertEquals(3.0F, shown().get(1).damage());
        CombatFeedbackClient.config().showOnlyLocalAttacks = true;
    }

    @Test
    void zeroDamageOtherAttackersAndClientSideHitsReportNothing() {
        LivingEntity zombie = spawn(server, new LivingEntity(2, server, 20.0F), 3, 64, 0);
        // Zero damage, a non-player attacker, no attacker, and a player's hit on a client-level
        // mob.
        hurt(zombie, player, 0.0F);
        hurt(zombie, new LivingEntity(3, server, 20.0F), 4.0F);
        hurt(zombie, null, 4.0F);
        hurt(spawn(level, new LivingEntity(5, level, 20.0F), 0, 64, 3), player, 4.0F);
        assertTrue(shown().isEmpty());
    }
}
