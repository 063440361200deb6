package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for YACL's option: a default, a binding to the stored value, and the pending value that
 * the screen edits until it is applied.
 */
public final class Option<T> {
    private final Component name;
    private final T defaultValue;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final ControllerBuilder<T> controller;
    private T pendingValue;

    private Option(Builder<T> b) {
        name = b.name;
        defaultValue = b.defaultValue;
        getter = b.getter;
        setter = b.setter;
        controller = b.controller.apply(this);
        pendingValue = getter.get();
    }

    public static <T> Builder<T> createBuilder() { return new Builder<>(); }

    public Component name() { return name; }
    public ControllerBuilder<T> controller() { return controller; }
    public T pendingValue() { return pendingValue; }

    /** The controller keeps the value to what it allows. */
    public void requestSet(T value) { pendingValue = controller.fit(value); }
    public void requestSetDefault() { pendingValue = defaultValue; }
    public boolean changed() { return !Objects.equals(pendingValue, getter.get()); }

    /**
     * YACL's applyValue returns whether it wrote the value, and its save uses that result; this
     * one returns nothing.
     */
    public void applyValue() {
        if (changed()) setter.accept(pendingValue);
    }

    public static final class Builder<T> {
        private Component name;
        private T defaultValue;
        private Supplier<T> getter;
        private Consumer<T> setter;
        private Function<Option<T>, ? extends ControllerBuilder<T>> controller;

        public Builder<T> name(Component name) { this.name = name; return this; }
        /** The description is GUI text, which is not rebuilt. */
        public Builder<T> description(OptionDescription description) { return this; }

        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.defaultValue = defaultValue;
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ? extends ControllerBuilder<T>> controller) { this.controller = controller; return this; }
        public Option<T> build() { return new Option<>(this); }
    }
}
