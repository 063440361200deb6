package me.dranemex.combatfeedback.mixin;

import me.dranemex.combatfeedback.client.CombatFeedbackClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marks a damage event for the manager once the game has handled it, on the client thread, so a
 * hit the local player caused or dealt counts under "local attacks only".
 */
@Mixin(ClientPacketListener.class)
public class ClientPacketListenerMixin {
    @Inject(method = "handleDamageEvent", at = @At("TAIL"))
    private void combatfeedback$markDamagePacket(ClientboundDamageEventPacket packet, CallbackInfo ci) {
        CombatFeedbackClient.manager().markDamagePacket(Minecraft.getInstance(), packet);
    }
}
