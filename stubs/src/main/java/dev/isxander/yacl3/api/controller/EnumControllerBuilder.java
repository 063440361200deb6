package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.NameableEnum;
import dev.isxander.yacl3.api.Option;

import net.minecraft.network.chat.Component;

/** Stand-in for YACL's enum controller: shows an enum's display name, else its constant name. */
public final class EnumControllerBuilder<E extends Enum<E>> implements ControllerBuilder<E> {
    public static <E extends Enum<E>> EnumControllerBuilder<E> create(Option<E> option) { return new EnumControllerBuilder<>(); }

    public EnumControllerBuilder<E> enumClass(Class<E> enumClass) { return this; }

    @Override public Component formatValue(E value) { return value instanceof NameableEnum n ? n.getDisplayName() : Component.literal(value.name()); }
}
