package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for YACL's config: a title, its categories and the save function, and the screen made from them. */
public record YetAnotherConfigLib(Component title, List<ConfigCategory> categories, Runnable saveFunction) {
    public static Builder createBuilder() { return new Builder(); }

    /** Closing the screen, which would return to the parent, is the GUI's part and not rebuilt. */
    public Screen generateScreen(Screen parent) { return new ConfigScreen(this); }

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

        ConfigScreen(YetAnotherConfigLib config) { this.config = config; }

        /** Applies each changed option through its binding, then runs the save function. */
        public void save() {
            config.categories().forEach(category -> category.options().forEach(Option::applyValue));
            config.saveFunction().run();
        }
    }
}
