package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/** Stand-in for Fabric API's client tick events, fired by the host at the end of each client tick. */
public final class ClientTickEvents {
    public static final Event<Consumer<Minecraft>> END_CLIENT_TICK = new Event<>(listeners -> client -> listeners.forEach(l -> l.accept(client)));

    private ClientTickEvents() {}
}
