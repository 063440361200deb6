package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import net.minecraft.network.chat.Component;

/** Stand-in for YACL's boolean controller. Text here carries no colour, so coloured changes nothing. */
public final class BooleanControllerBuilder implements ControllerBuilder<Boolean> {
    private boolean onOff;

    public static BooleanControllerBuilder create(Option<Boolean> option) { return new BooleanControllerBuilder(); }

    public BooleanControllerBuilder coloured(boolean coloured) { return this; }
    public BooleanControllerBuilder onOffFormatter() { onOff = true; return this; }

    @Override public Component formatValue(Boolean value) { return Component.literal(onOff ? (value ? "On" : "Off") : value.toString()); }
}
