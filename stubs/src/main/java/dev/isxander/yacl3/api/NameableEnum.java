package dev.isxander.yacl3.api;

import net.minecraft.network.chat.Component;

/** Stand-in for YACL's enum with a display name, which the enum controller shows. */
public interface NameableEnum {
    Component getDisplayName();
}
