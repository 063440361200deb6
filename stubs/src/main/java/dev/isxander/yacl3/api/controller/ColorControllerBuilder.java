/*
 * Formats colours as hex; create ignores its option, which YACL's builder keeps.
 */
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import java.awt.Color;

import net.minecraft.network.chat.Component;

/** Stand-in for YACL's colour controller: shows #RRGGBB, or #AARRGGBB when alpha may be edited. */
public final class ColorControllerBuilder implements ControllerBuilder<Color> {
    private boolean allowAlpha;

    public static ColorControllerBuilder create(Option<Color> option) { return new ColorControllerBuilder(); }

    public ColorControllerBuilder allowAlpha(boolean allowAlpha) { this.allowAlpha = allowAlpha; return this; }

    @Override public Component formatValue(Color value) { return Component.literal(allowAlpha ? String.format("#%08X", value.getRGB()) : String.format("#%06X", value.getRGB() & 0xFFFFFF)); }

    @Override public Color fit(Color value) { return allowAlpha ? value : new Color(value.getRGB() & 0xFFFFFF); }
}
