package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for YACL's config: a title, its categories and the save function, and the screen made from them. */
public record YetAnotherConfigLib(Component title, List<ConfigCategory> categories, Runnable saveFunction) {
    public static Builder createBuilder() { return new Builder(); }

    public Screen generateScreen(Screen parent) { return new ConfigScreen(this, parent); }

    public static final class Builder {
        private Component title;
        private final List<ConfigCategory> categories = new ArrayList<>();
        private Runnable saveFunction = () -> {};

        public Builder title(Component title) { this.title = title; return this; }
        public Builder category(ConfigCategory category) { categories.add(category); return this; }
        public Builder save(Runnable saveFunction) { this.saveFunction = saveFunction; return this; }
        public YetAnotherConfigLib build() { return new YetAnotherConfigLib(title, List.copyOf(categories), saveFunction); }
    }

    /** The generated screen; the GUI itself is not rebuilt. */
    public static final class ConfigScreen extends Screen {
        public final YetAnotherConfigLib config;
        public final Screen parent;

        ConfigScreen(YetAnotherConfigLib config, Screen parent) { this.config = config; this.parent = parent; }

        /** Applies each changed option through its binding, then runs the save function. */
        public void save() {
            config.categories().forEach(category -> category.options().forEach(Option::applyValue));
            config.saveFunction().run();
        }
    }
}
