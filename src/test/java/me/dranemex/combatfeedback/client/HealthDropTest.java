/*
 * Turns client-side health drops into indicators and checks the result: what a drop produces,
 * which drops are ignored, how big and lethal are chosen, and when indicators go away. start runs
 * once for the class. Each test gets a new level from enterWorld, whose tick without a level
 * empties the indicator list.
 */
package me.dranemex.combatfeedback.client;

import static example.CombatFeedbackExample.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import me.dranemex.combatfeedback.client.CombatFeedbackManager.DamageIndicator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Every hit counts here: local attacks only is turned off. */
class HealthDropTest {
    private ClientLevel level;

    @BeforeAll
    static void load() throws Exception {
        start();
        // The config object is shared, so this holds for every test in the class.
        CombatFeedbackClient.config().showOnlyLocalAttacks = false;
    }

    @BeforeEach
    void freshWorld() {
        level = enterWorld();
    }

    private LivingEntity mob(int id, float maxHealth) {
        return spawn(level, new LivingEntity(id, level, maxHealth), 3, 64, 0);
    }

    private static List<DamageIndicator> shown() {
        return CombatFeedbackClient.manager().indicators();
    }

    @Test
    void aHealthDropBecomesAnIndicatorAboveTheEntity() {
        LivingEntity zombie = mob(2, 20.0F);
        // The first tick records 20, so the drop to 17 on the next tick gives an indicator of 3.
        tick();
        zombie.setHealth(17.0F);
        tick();
        assertEquals(1, shown().size());
        DamageIndicator hit = shown().get(0);
        assertEquals(2, hit.entityId());
        assertEquals(3.0F, hit.damage());
        // The indicator sits at the entity's x of 3, within 0.09, and 1.8 above its y of 64.
        assertEquals(3.0D, hit.x(), 0.09D);
        assertEquals(65.8D, hit.y(), 1e-6);
        assertFalse(hit.big() || hit.critical() || hit.lethal());
    }

    @Test
    void theFirstSightingAndSmallDropsGiveNothing() {
        LivingEntity zombie = mob(2, 20.0F);
        // Health already at 10 when first seen gives nothing, and the later drop of 0.04 is too
        // small to count.
        zombie.setHealth(10.0F);
        tick();
        zombie.setHealth(9.96F);
        tick();
        assertTrue(shown().isEmpty());
    }

    @Test
    void bigByThresholdOrShareOfMaxHealthAndLethalAtZero() {
        // Drops of 8 of 100 (the default threshold is 8), 6 of 20 (30% of max health), 7 of 100
        // (neither), and 10 of 10 to zero; the indicators follow spawn order, so the lists read
        // giant, zombie, golem, cow.
        LivingEntity giant = mob(2, 100.0F), zombie = mob(3, 20.0F), golem = mob(4, 100.0F), cow = mob(5, 10.0F);
        tick();
        giant.setHealth(92.0F);
        zombie.setHealth(14.0F);
        golem.setHealth(93.0F);
        cow.setHealth(0.0F);
        tick();
        assertEquals(List.of(true, true, false, true), shown().stream().map(DamageIndicator::big).toList());
        assertEquals(List.of(false, false, false, true), shown().stream().map(DamageIndicator::lethal).toList());
    }

    @Test
    void expiredIndicatorsGoAndLeavingTheWorldDropsEverything() {
        LivingEntity zombie = mob(2, 20.0F);
        tick();
        long now = System.nanoTime();
        // Added directly: one 3 s old and one new; the next tick removes only the old one.
        shown().add(new DamageIndicator(2, 1.0F, 3, 66, 0, now - 3_000_000_000L, 2.0D, false, false, false));
        shown().add(new DamageIndicator(2, 2.0F, 3, 66, 0, now, 2.0D, false, false, false));
        tick();
        assertEquals(List.of(2.0F), shown().stream().map(DamageIndicator::damage).toList());

        // With no level, a tick empties the list.
        Minecraft.getInstance().level = null;
        tick();
        assertTrue(shown().isEmpty());
        level = enterWorld();
        // The zombie returns to a new world already at 15; there it is a first sighting, so no
        // indicator appears.
        zombie.setHealth(15.0F);
        level.entities.add(zombie);
        tick();
        assertTrue(shown().isEmpty());
    }
}
