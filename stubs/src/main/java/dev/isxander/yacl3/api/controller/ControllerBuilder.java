package dev.isxander.yacl3.api.controller;

import net.minecraft.network.chat.Component;

/** Stand-in for YACL's controller builder; here it is also the controller that shows the option's value. */
public interface ControllerBuilder<T> {
    Component formatValue(T value);

    /** The value that the control can hold nearest to the one asked for. */
    default T fit(T value) { return value; }
}
