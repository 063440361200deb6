/*
 * Decides which hits count while only local attacks are shown: damage events whose cause, direct
 * entity or arrow owner is the local player, a fresh press of the attack key at the targeted mob,
 * and an ownerless arrow right after the use key. Each test spawns mobs in a new level, then ends
 * with a tick that turns marked health drops into indicators. Attacking while falling makes a hit
 * critical.
 */
package me.dranemex.combatfeedback.client;

import static example.CombatFeedbackExample.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import me.dranemex.combatfeedback.client.CombatFeedbackManager.DamageIndicator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** With the default config: only hits linked to the local player count. */
class LocalAttacksTest {
    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * A new listener per test instance; its handleDamageEvent runs the mod's handler that start
     * registered.
     */
    private final ClientPacketListener connection = new ClientPacketListener();
    private ClientLevel level;

    @BeforeAll
    static void load() throws Exception {
        start();
    }

    @BeforeEach
    void freshWorld() {
        level = enterWorld();
    }

    private LivingEntity mob(int id) {
        return spawn(level, new LivingEntity(id, level, 20.0F), 3, 64, 0);
    }

    /** The damage event reaches the client (through the mod's mixin), then the health drops by 2. */
    private void packet(LivingEntity target, Entity cause, Entity direct) {
        // An absent cause or direct entity is sent as id -1.
        connection.handleDamageEvent(new ClientboundDamageEventPacket(target.getId(), cause == null ? -1 : cause.getId(), direct == null ? -1 : direct.getId()));
        target.setHealth(target.getHealth() - 2.0F);
    }

    private static List<Integer> shownIds() {
        return CombatFeedbackClient.manager().indicators().stream().map(DamageIndicator::entityId).toList();
    }

    @Test
    void theDamageEventOfThePlayersArrowCountsAndASkeletonsDoesNot() {
        LivingEntity zombie = mob(2), skeleton = mob(3);
        Projectile arrow = spawn(level, new Projectile(10, level, MC.player), 2, 65, 0);
        Projectile skeletonArrow = spawn(level, new Projectile(11, level, skeleton), 2, 65, 0);
        tick();
        packet(zombie, MC.player, arrow);
        tick();
        // The skeleton's arrow marks nothing, so the second drop (18 to 16) gives no indicator.
        packet(zombie, skeleton, skeletonArrow);
        tick();
        assertEquals(List.of(2), shownIds());
    }

    @Test
    void onlyThePressOfTheAttackKeyMarksAndFallingMakesItCritical() {
        LivingEntity zombie = mob(2);
        MC.hitResult = new EntityHitResult(zombie);
        tick();
        MC.options.keyAttack.setDown(true);
        // The key stays down for 14 ticks after its press, and the drop that follows is not shown.
        for (int i = 0; i < 14; i++) tick();
        zombie.setHealth(18.0F);
        tick();
        assertTrue(shownIds().isEmpty());

        MC.options.keyAttack.setDown(false);
        tick();
        // A fresh press in the same tick as the drop (18 to 16) counts; on the ground it is not
        // critical.
        MC.options.keyAttack.setDown(true);
        zombie.setHealth(16.0F);
        tick();
        MC.options.keyAttack.setDown(false);
        tick();
        // A fall distance of 1 while off the ground at the press makes the third drop (16 to 14)
        // critical.
        MC.player.fallDistance = 1.0D;
        MC.player.onGround = false;
        MC.options.keyAttack.setDown(true);
        zombie.setHealth(14.0F);
        tick();
        MC.options.keyAttack.setDown(false);
        MC.player.onGround = true;
        assertEquals(List.of(false, true), CombatFeedbackClient.manager().indicators().stream().map(DamageIndicator::critical).toList());
    }

    @Test
    void damageEventsMarkByCauseDirectEntityOrOwnedArrowOnce() {
        LivingEntity byCause = mob(2), direct = mob(3), byArrow = mob(4), byStray = mob(5), unmarked = mob(6);
        Projectile arrow = spawn(level, new Projectile(10, level, MC.player), 2, 65, 0);
        Projectile stray = spawn(level, new Projectile(11, level, null), 2, 65, 0);
        tick();
        // Marked by cause (2), by direct entity (3) and by an arrow the player owns (4); an
        // ownerless arrow (5) and no event at all (6) mark nothing.
        packet(byCause, MC.player, null);
        packet(direct, null, MC.player);
        packet(byArrow, null, arrow);
        packet(byStray, null, stray);
        unmarked.setHealth(10.0F);
        tick();
        // A second drop after byCause's mark was used gives nothing, so a mark counts once.
        byCause.setHealth(10.0F);
        tick();
        assertEquals(List.of(2, 3, 4), shownIds());
    }

    @Test
    void anArrowOfUnknownOwnerIsClaimedInTheUseKeyWindow() {
        LivingEntity zombie = mob(2);
        Projectile arrow = spawn(level, new Projectile(10, level, null), 2, 64, 0);
        // The use key is down for one tick, and an ownerless arrow's event right after it is
        // claimed for the player.
        MC.options.keyUse.setDown(true);
        tick();
        MC.options.keyUse.setDown(false);
        packet(zombie, null, arrow);
        tick();
        assertEquals(List.of(2), shownIds());
    }
}
