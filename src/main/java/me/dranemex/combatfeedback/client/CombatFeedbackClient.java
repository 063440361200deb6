/*
 * Wires the client side together at startup. It loads the config and builds the manager that
 * shares it. It routes server damage payloads into that manager, registers a renderer over both,
 * and binds a key that opens the config screen. The config and manager live in static fields
 * exposed through accessors, and an end-of-tick handler drives the manager once per client tick.
 */
package me.dranemex.combatfeedback.client;

import com.mojang.blaze3d.platform.InputConstants;

import me.dranemex.combatfeedback.client.config.CombatFeedbackConfig;
import me.dranemex.combatfeedback.client.gui.CombatFeedbackYaclScreen;
import me.dranemex.combatfeedback.client.render.CombatFeedbackRenderer;
import me.dranemex.combatfeedback.network.DamageFeedbackPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public class CombatFeedbackClient implements ClientModInitializer {
    public static final String MOD_ID = "combatfeedback";
    private static CombatFeedbackConfig config;
    private static CombatFeedbackManager manager;

    private static CombatFeedbackRenderer renderer;
    private static KeyMapping openConfigKey;

    @Override
    public void onInitializeClient() {
        config = CombatFeedbackConfig.load();
        manager = new CombatFeedbackManager(config);

        // The payload is handled through execute, which runs it on the client thread, so the
        // manager's plain collections are touched only on the thread that also runs its tick.
        ClientPlayNetworking.registerGlobalReceiver(DamageFeedbackPayload.TYPE,
                (payload, context) -> context.client().execute(() -> manager.addServerIndicator(payload)));

        // The renderer gets the same config and manager instances, so setting changes and new
        // indicators reach it without any copying.
        renderer = new CombatFeedbackRenderer(config, manager);
        renderer.register();

        openConfigKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.combatfeedback.open_config",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_K,
                KeyMapping.Category.MISC
        ));

        // The manager ticks before key presses are handled, and the while loop drains every queued
        // press of the key, not just one.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            manager.tick(client);
            while (openConfigKey.consumeClick()) {
                client.setScreenAndShow(CombatFeedbackYaclScreen.create(null, config));
            }
        });
    }

    /**
     * Both accessors return null until onInitializeClient has run.
     */
    public static CombatFeedbackConfig config() { return config; }
    public static CombatFeedbackManager manager() { return manager; }
}
