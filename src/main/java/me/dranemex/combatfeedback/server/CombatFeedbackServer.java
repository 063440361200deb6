/*
 * Registers the damage payload for server-to-client play traffic when the mod starts, and listens
 * for damage dealt to living entities. Each server-side hit with positive damage from a player
 * whose client can receive the payload becomes one payload sent back to that player.
 */
package me.dranemex.combatfeedback.server;

import me.dranemex.combatfeedback.network.DamageFeedbackPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class CombatFeedbackServer implements ModInitializer {
    @Override
    public void onInitialize() {
        // Pairs TYPE with CODEC so the send in afterDamage can encode the payload.
        PayloadTypeRegistry.clientboundPlay().register(DamageFeedbackPayload.TYPE, DamageFeedbackPayload.CODEC);

        ServerLivingEntityEvents.AFTER_DAMAGE.register(this::afterDamage);
    }

    private void afterDamage(LivingEntity target, DamageSource source, float baseDamageTaken, float damageTaken, boolean blocked) {
        // A hit that deals 0 damage, for example a fully blocked one, sends nothing.
        if (target.level().isClientSide() || damageTaken <= 0) return;

        Entity attacker = source.getEntity();
        // Damage from mobs, the environment or sources with no entity sends nothing.
        if (!(attacker instanceof ServerPlayer sp)) return;
        // Skips players whose clients have not declared that they accept this payload type.
        if (!ServerPlayNetworking.canSend(sp, DamageFeedbackPayload.TYPE)) return;
        
        // Evaluated after the damage is applied, so a killing blow reads as lethal.
        boolean lethal = !target.isAlive() || target.isDeadOrDying();
        
        // The position is the top of the target's bounding box, and critical is always false in
        // this path.
        DamageFeedbackPayload out = new DamageFeedbackPayload(
                target.getId(),
                damageTaken,
                target.getX(), target.getY() + target.getBbHeight(), target.getZ(), // head-ish
                false,
                lethal
        );
        ServerPlayNetworking.send(sp, out);
    }
}
