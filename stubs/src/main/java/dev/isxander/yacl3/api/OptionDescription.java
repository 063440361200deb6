package dev.isxander.yacl3.api;

import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for YACL's option description: the lines shown under an option. */
public record OptionDescription(List<Component> text) {
    public static OptionDescription of(Component... text) { return new OptionDescription(List.of(text)); }
}
