/*
 * Turns observed combat into floating damage indicators on the client. Each tick it compares every
 * rendered living entity's health with the value from the tick before. A drop adds an indicator
 * when it can be tied to the local player through a recent melee click or a damage-packet mark.
 * Server payloads add indicators directly and briefly suppress the health-drop path for that
 * entity. Marks, projectile ownership and suppression are keyed by entity id and expire against an
 * internal tick counter, and leaving a world clears all of it.
 */
package me.dranemex.combatfeedback.client;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.dranemex.combatfeedback.client.config.CombatFeedbackConfig;
import me.dranemex.combatfeedback.network.DamageFeedbackPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;

public class CombatFeedbackManager {
    private final CombatFeedbackConfig config;
    private final Map<Integer, Float> lastHealth = new HashMap<>();
    private final Map<Integer, AttackMark> meleeMarks = new HashMap<>();
    /**
     * Maps a projectile entity id to the last tick on which it still counts as fired by the local
     * player.
     */
    private final Map<Integer, Integer> ownedProjectiles = new HashMap<>();
    private final Map<Integer, DamageMark> damageMarks = new HashMap<>();
    /**
     * Maps an entity id to the last tick on which health-drop indicators are skipped for it.
     */
    private final Map<Integer, Integer> suppressDelta = new HashMap<>();
    private final List<DamageIndicator> indicators = new ArrayList<>();
    private int tick;
    private boolean wasAttackDown;
    private boolean wasUseDown;
    /**
     * Newly seen projectiles are treated as the player's own up to and including this tick.
     */
    private int rangedWindowUntil;

    public CombatFeedbackManager(CombatFeedbackConfig c) { config = c; }

    public void addServerIndicator(DamageFeedbackPayload p) {
        // Server-reported damage takes precedence; skip the health-delta indicator for a few ticks
        suppressDelta.put(p.entityId(), tick + 8);
        // Big here uses only the configured threshold, unlike the health-drop path, which also
        // accepts 28% of max health.
        indicators.add(new DamageIndicator(p.entityId(), p.amount(), p.x(), p.y(), p.z(), System.nanoTime(), Math.max(0.2, config.lifetime), p.critical(), p.amount() >= config.bigDamageThreshold, p.lethal()));
    }

    public void markDamagePacket(Minecraft mc, ClientboundDamageEventPacket p) {
        if (mc == null || mc.player == null) return;
        int local = mc.player.getId(), target = p.entityId(), cause = p.sourceCauseId(), direct = p.sourceDirectId();
        // A hit counts as the player's when the player caused it or dealt it directly, or when the
        // direct source is a projectile known or judged to be theirs; the resulting mark lasts 30
        // ticks.
        boolean mine = cause == local || direct == local || ownedProjectiles.containsKey(direct) || projectileOwnerIsLocal(mc, direct);
        if (mine) damageMarks.put(target, new DamageMark(tick + 30, false));
    }

    private boolean projectileOwnerIsLocal(Minecraft mc, int id) {
        try { if (id < 0 || mc.level == null) return false; Entity e = mc.level.getEntity(id); if (e == null) return false; if (ownedProjectiles.containsKey(id)) return true;
            // Ownership is read reflectively through a public getOwner method. If that fails or
            // finds another owner, a timing heuristic takes over: it accepts projectiles within 16
            // blocks (256 is the squared distance) during the ranged window. Either kind of match
            // is cached for 200 ticks.
            if (e instanceof Projectile) { try { Method m = e.getClass().getMethod("getOwner"); Object o = m.invoke(e); if (o == mc.player) { ownedProjectiles.put(id, tick + 200); return true; } } catch (Throwable ignored) {}
                // Owner unknown: assume ours if fired shortly after using an item nearby
                if (tick <= rangedWindowUntil && e.distanceToSqr(mc.player) < 256D) { ownedProjectiles.put(id, tick + 200); return true; }
            } return false;
        } catch (Throwable ignored) { return false; }
    }

    private void updateProjectileTracking(Minecraft mc) {
        boolean use = mc.options.keyUse.isDown();
        // Holding use keeps the window open 40 ticks ahead, and releasing it pushes the window to
        // 60 ticks, so a projectile that appears on release still falls inside it.
        if (use) rangedWindowUntil = tick + 40;
        if (wasUseDown && !use) rangedWindowUntil = tick + 60;
        wasUseDown = use;
        if (mc.level == null || mc.player == null) return;
        // While the window is open, any projectile within 6 blocks (36 is the squared distance) is
        // claimed as the player's for 240 ticks.
        if (tick <= rangedWindowUntil) for (Entity e : mc.level.entitiesForRendering()) if (e instanceof Projectile && e.distanceToSqr(mc.player) < 36.0D) ownedProjectiles.put(e.getId(), tick + 240);
        ownedProjectiles.entrySet().removeIf(e -> e.getValue() < tick);
        // Entries are removed only once their tick is passed, so they still apply on the expiry
        // tick itself: a payload at tick 100 suppresses drops through tick 108.
        suppressDelta.entrySet().removeIf(e -> e.getValue() < tick);
    }

    public void tick(Minecraft mc) {
        tick++;
        // Re-clamping every tick pulls values edited through the config screen back into range
        // before they are used.
        config.sanitize();
        // With no world or player, all per-entity state is dropped, since entity ids from one
        // world mean nothing in the next.
        if (mc.level == null || mc.player == null) { lastHealth.clear(); meleeMarks.clear(); damageMarks.clear(); ownedProjectiles.clear(); suppressDelta.clear(); indicators.clear(); wasAttackDown = false; wasUseDown = false; rangedWindowUntil = 0; return; }
        updateProjectileTracking(mc);
        boolean down = mc.options.keyAttack.isDown();
        // Only the press edge of the attack key counts, so holding the key down does not refresh
        // the mark.
        if (down && !wasAttackDown && mc.hitResult instanceof EntityHitResult hit && hit.getEntity() instanceof LivingEntity living && living != mc.player) {
            // Critical is guessed from the player's state: falling, off the ground, not in water
            // and not riding.
            boolean crit = mc.player.fallDistance > 0.0F && !mc.player.onGround() && !mc.player.isInWater() && !mc.player.isPassenger();
            meleeMarks.put(living.getId(), new AttackMark(tick + 12, crit));
        }
        wasAttackDown = down;
        Set<Integer> seen = new HashSet<>();
        for (Entity e : mc.level.entitiesForRendering()) {
            if (!(e instanceof LivingEntity living) || living == mc.player) continue;
            // Health is recorded before the checks below, so a drop that is suppressed or not
            // allowed is still consumed and never reported later. The first sighting of an entity
            // only records a baseline.
            int id = living.getId(); seen.add(id); float now = Math.max(0.0F, living.getHealth()); Float old = lastHealth.put(id, now); if (old == null) continue;
            // Drops of 0.05 or less are treated as noise.
            float dmg = old - now; if (dmg <= 0.05F || suppressDelta.containsKey(id)) continue;
            if (!config.showOverkill) dmg = Math.min(dmg, old);
            AttackMark melee = meleeMarks.get(id); DamageMark packet = damageMarks.get(id);
            // With local-only on, an indicator needs an unexpired packet mark or melee mark for
            // the entity.
            boolean allowed = !config.showOnlyLocalAttacks || (packet != null && packet.expiresTick >= tick) || (melee != null && melee.expiresTick >= tick);
            if (!allowed) continue;
            // Big also triggers at 28% of max health: with 20 max health, a drop of 5.6 qualifies
            // even when it is below the threshold.
            boolean crit = melee != null && melee.critical; boolean big = dmg >= config.bigDamageThreshold || dmg >= living.getMaxHealth() * 0.28F;
            // Pseudo-random jitter derived from entity id and tick
            double seed = ((id * 1103515245L + tick * 31L) & 0xffff) / 65535.0;
            // The seed lies in [0,1]. The x position shifts by (seed - 0.5) * spread, and z shifts
            // by the fractional part of seed * 7.13 minus 0.5. For example, a seed of 0.5 gives an
            // x offset of 0 and a z offset of 0.065 * spread. The y position sits at the top of
            // the bounding box.
            indicators.add(new DamageIndicator(id, dmg, living.getX() + (seed - 0.5D) * config.spread, living.getY() + living.getBbHeight(), living.getZ() + ((seed * 7.13D) % 1.0D - 0.5D) * config.spread, System.nanoTime(), Math.max(0.2, config.lifetime), crit, big, living.isDeadOrDying()));
            // Each packet mark is spent on a single indicator.
            damageMarks.remove(id);
        }
        // Entities no longer rendered lose their baseline, so when they return, their first
        // sighting only records health again.
        lastHealth.keySet().removeIf(id -> !seen.contains(id));
        meleeMarks.entrySet().removeIf(e -> e.getValue().expiresTick < tick);
        damageMarks.entrySet().removeIf(e -> e.getValue().expiresTick < tick);
        // Indicators are kept until 5% past their lifetime, for example 2.1 s for a 2 s lifetime.
        long now = System.nanoTime(); indicators.removeIf(i -> i.progress(now) >= 1.05D);
    }

    /**
     * Returns the live list, not a copy, so callers see every addition and removal.
     */
    public List<DamageIndicator> indicators() { return indicators; }
    private record AttackMark(int expiresTick, boolean critical) {}
    private record DamageMark(int expiresTick, boolean critical) {}
    public record DamageIndicator(int entityId, float damage, double x, double y, double z, long bornNanos, double lifetimeSeconds, boolean critical, boolean big, boolean lethal) {
        public double ageSeconds(long now) { return (now - bornNanos) / 1_000_000_000.0D; }
        /**
         * Runs from 0 at birth to 1 at the end of the lifetime: 1 s into a 2 s lifetime gives 0.5.
         */
        public double progress(long now) { return ageSeconds(now) / lifetimeSeconds; }
    }
}
