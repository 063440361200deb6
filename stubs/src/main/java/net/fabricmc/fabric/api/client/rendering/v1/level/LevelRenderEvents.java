package net.fabricmc.fabric.api.client.rendering.v1.level;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;

/** Stand-in for Fabric API's level render events, fired by the host once a frame. */
public final class LevelRenderEvents {
    public static final Event<Consumer<LevelRenderContext>> AFTER_TRANSLUCENT_TERRAIN = new Event<>(listeners -> context -> listeners.forEach(l -> l.accept(context)));

    private LevelRenderEvents() {}
}
