/*
 * Formats and snaps slider values; create ignores its option, which YACL's builder keeps.
 */
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import java.util.function.Function;

import net.minecraft.network.chat.Component;

/** Stand-in for YACL's slider: its values run from min to max in steps, shown through the formatter. */
public final class DoubleSliderControllerBuilder implements ControllerBuilder<Double> {
    private double min, max, step;
    private Function<Double, Component> formatter = value -> Component.literal(value.toString());

    public static DoubleSliderControllerBuilder create(Option<Double> option) { return new DoubleSliderControllerBuilder(); }

    public DoubleSliderControllerBuilder range(double min, double max) { this.min = min; this.max = max; return this; }
    public DoubleSliderControllerBuilder step(double step) { this.step = step; return this; }
    public DoubleSliderControllerBuilder valueFormatter(Function<Double, Component> formatter) { this.formatter = formatter; return this; }

    @Override public Component formatValue(Double value) { return formatter.apply(value); }

    @Override public Double fit(Double value) { return Math.max(min, Math.min(max, min + Math.round((value - min) / step) * step)); }
}
