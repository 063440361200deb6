/*
 * Builds the in-game settings screen for the mod with three categories (General, Animation,
 * Colors) using the YetAnotherConfigLib builder API. Each option is made by a small helper that
 * pairs a label, description and default with a getter and setter lambda over a public field of
 * the given config object, so edits go straight into that object. Sliders carry their own range
 * and step, and color options convert between 24-bit RGB ints and java.awt.Color. When the user
 * saves, YACL calls config.save.
 */
package me.dranemex.combatfeedback.client.gui;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.ColorControllerBuilder;
import dev.isxander.yacl3.api.controller.DoubleSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.EnumControllerBuilder;

import java.awt.Color;
import java.util.Locale;

import me.dranemex.combatfeedback.client.config.CombatFeedbackConfig;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class CombatFeedbackYaclScreen {

    private CombatFeedbackYaclScreen() {
    }

    /**
     * Returns a ready screen whose back action goes to parent; the default passed to each helper
     * is the value YACL restores when the user resets that option, and the getter supplies the
     * value shown when the screen opens.
     */
    public static Screen create(Screen parent, CombatFeedbackConfig config) {
        return YetAnotherConfigLib.createBuilder()
                .title(Component.literal("Combat Feedback"))
                .category(ConfigCategory.createBuilder()
                        .name(Component.literal("General"))
                        .option(toggle("Enabled", "Master toggle.", true, () -> config.enabled, v -> config.enabled = v))
                        .option(displayMode(config))
                        .option(toggle("Adaptive colors", "Use normal, crit and big damage colors.", true, () -> config.adaptiveColors, v -> config.adaptiveColors = v))
                        .option(toggle("Local attacks only", "Only show damage caused by you. If server has CombatFeedback installed, exact server-side damage source is used; otherwise client-side projectile fallback is used.", true, () -> config.showOnlyLocalAttacks, v -> config.showOnlyLocalAttacks = v))
                        .option(toggle("Show overkill", "If disabled, clamp shown damage to previous health.", true, () -> config.showOverkill, v -> config.showOverkill = v))
                        .build())
                .category(ConfigCategory.createBuilder()
                        .name(Component.literal("Animation"))
                        .option(number("Text scale", "Default is 1.5x.", 1.5, 0.35, 4.0, 0.05, () -> config.textScale, v -> config.textScale = v))
                        .option(number("Y offset", "Vertical target offset.", 0.55, -0.25, 2.0, 0.05, () -> config.yOffset, v -> config.yOffset = v))
                        .option(number("Rise distance", "How far text floats upward.", 0.75, 0.05, 2.5, 0.05, () -> config.riseDistance, v -> config.riseDistance = v))
                        .option(number("Lifetime", "How long text remains. Default 2 seconds.", 2.0, 0.35, 5.0, 0.05, () -> config.lifetime, v -> config.lifetime = v))
                        .option(number("Opacity", "Maximum opacity.", 0.95, 0.05, 1.0, 0.01, () -> config.opacity, v -> config.opacity = v))
                        .option(number("Pop strength", "Spawn scale pop.", 0.18, 0.0, 0.75, 0.01, () -> config.popStrength, v -> config.popStrength = v))
                        .option(number("Spread", "Random horizontal spread.", 0.18, 0.0, 0.8, 0.01, () -> config.spread, v -> config.spread = v))
                        .option(number("Fade-in speed", "Higher appears faster.", 8.0, 0.5, 20.0, 0.5, () -> config.fadeInSpeed, v -> config.fadeInSpeed = v))
                        .option(number("Fade-out curve", "Higher fades later/faster near end.", 1.65, 0.25, 8.0, 0.05, () -> config.fadeOutSpeed, v -> config.fadeOutSpeed = v))
                        .option(number("Big threshold", "Boost hits at/above this damage.", 8.0, 0.5, 100.0, 0.5, () -> config.bigDamageThreshold, v -> config.bigDamageThreshold = v))
                        .build())
                .category(ConfigCategory.createBuilder()
                        .name(Component.literal("Colors"))
                        .option(color("Normal", 0xFFF4A3, () -> config.normalColor, v -> config.normalColor = v))
                        .option(color("Critical", 0xFF5555, () -> config.criticalColor, v -> config.criticalColor = v))
                        .option(color("Big damage", 0xFFAA00, () -> config.bigDamageColor, v -> config.bigDamageColor = v))
                        .option(color("Compact", 0xA7F3D0, () -> config.compactColor, v -> config.compactColor = v))
                        .build())
                .save(config::save)
                .build()
                .generateScreen(parent);
    }

    /**
     * On/off option with colored On/Off labels; get::get and set::set adapt the local functional
     * interfaces to the supplier and consumer that YACL's binding expects.
     */
    private static Option<Boolean> toggle(String name, String description, boolean def, Getter<Boolean> get, Setter<Boolean> set) {
        return Option.<Boolean>createBuilder()
                .name(Component.literal(name))
                .description(OptionDescription.of(Component.literal(description)))
                .binding(def, get::get, set::set)
                .controller(opt -> BooleanControllerBuilder.create(opt).coloured(true).onOffFormatter())
                .build();
    }

    /**
     * Default is MOJANG_STYLE, and the enum controller offers the constants of DisplayMode as its
     * choices.
     */
    private static Option<CombatFeedbackConfig.DisplayMode> displayMode(CombatFeedbackConfig config) {
        return Option.<CombatFeedbackConfig.DisplayMode>createBuilder()
                .name(Component.literal("Display mode"))
                .description(OptionDescription.of(Component.literal("Numeric, compact, or Mojang-style.")))
                .binding(CombatFeedbackConfig.DisplayMode.MOJANG_STYLE, () -> config.displayMode, v -> config.displayMode = v)
                .controller(opt -> EnumControllerBuilder.create(opt).enumClass(CombatFeedbackConfig.DisplayMode.class))
                .build();
    }

    /**
     * Slider limited to [min, max] and moving in the given step. Locale.ROOT keeps a dot as the
     * decimal separator whatever the user's locale, and values show two decimals, so 1.5 appears
     * as "1.50".
     */
    private static Option<Double> number(String name, String description, double def, double min, double max, double step, Getter<Double> get, Setter<Double> set) {
        return Option.<Double>createBuilder()
                .name(Component.literal(name))
                .description(OptionDescription.of(Component.literal(description)))
                .binding(def, get::get, set::set)
                .controller(opt -> DoubleSliderControllerBuilder.create(opt)
                        .range(min, max)
                        .step(step)
                        .valueFormatter(value -> Component.literal(String.format(Locale.ROOT, "%.2f", value))))
                .build();
    }

    /**
     * Colors live in config as plain 0xRRGGBB ints. The single-int Color constructor treats the
     * value as opaque, and getRGB puts alpha in the top byte, so masking with 0xFFFFFF strips it
     * on the way back: picking 0xFF5555 gives getRGB 0xFFFF5555, stored as 0xFF5555. The alpha
     * slider is disabled to match.
     */
    private static Option<Color> color(String name, int def, Getter<Integer> get, Setter<Integer> set) {
        return Option.<Color>createBuilder()
                .name(Component.literal(name))
                .description(OptionDescription.of(Component.literal("Convenient YACL color picker.")))
                .binding(new Color(def & 0xFFFFFF), () -> new Color(get.get() & 0xFFFFFF), value -> set.set(value.getRGB() & 0xFFFFFF))
                .controller(opt -> ColorControllerBuilder.create(opt).allowAlpha(false))
                .build();
    }

    /**
     * Getter and Setter let the helpers take field-access lambdas such as () -> config.opacity
     * without tying them to a particular library functional type.
     */
    @FunctionalInterface
    private interface Getter<T> {
        T get();
    }

    @FunctionalInterface
    private interface Setter<T> {
        void set(T value);
    }
}
