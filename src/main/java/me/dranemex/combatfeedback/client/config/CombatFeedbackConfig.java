/*
 * Holds the user-tunable display settings and keeps them as pretty-printed JSON in the loader's
 * config directory. load reads that file or falls back to defaults, and save writes the current
 * values. Both pass through sanitize, which clamps each number to a fixed range and strips the
 * colors to 24-bit RGB. The manager also calls sanitize on every tick.
 */
package me.dranemex.combatfeedback.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.isxander.yacl3.api.NameableEnum;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;

public class CombatFeedbackConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("combatfeedback.json");

    public boolean enabled = true;
    public boolean adaptiveColors = true;
    /**
     * When on, only health drops linked to the player by a melee mark or a damage-packet mark
     * produce indicators.
     */
    public boolean showOnlyLocalAttacks = true;
    public boolean showOverkill = true;

    public DisplayMode displayMode = DisplayMode.MOJANG_STYLE;
    public double textScale = 1.5D;
    public double yOffset = 0.55D;
    public double riseDistance = 0.75D;
    public double fadeInSpeed = 8.0D;
    public double fadeOutSpeed = 1.65D;
    public double opacity = 0.95D;
    public double popStrength = 0.18D;
    public double spread = 0.18D;
    /**
     * Lifetime is in seconds, and the manager applies its own floor of 0.2 when it creates
     * indicators.
     */
    public double lifetime = 2.0D;
    public double bigDamageThreshold = 8.0D;

    /**
     * Colors are 0xRRGGBB, and sanitize drops any alpha byte.
     */
    public int normalColor = 0xFFF4A3;
    public int criticalColor = 0xFF5555;
    public int bigDamageColor = 0xFFAA00;
    public int compactColor = 0xA7F3D0;

    public static CombatFeedbackConfig load() {
        if (Files.exists(PATH)) {
            try (Reader r = Files.newBufferedReader(PATH)) {
                CombatFeedbackConfig c = GSON.fromJson(r, CombatFeedbackConfig.class);
                // A null result, for example from an empty file, or any read or parse error falls
                // back to defaults, which are then written over the file.
                if (c != null) { c.sanitize(); return c; }
            } catch (Exception ignored) {}
        }
        CombatFeedbackConfig c = new CombatFeedbackConfig(); c.save(); return c;
    }

    public void save() {
        sanitize();
        // I/O failures are ignored, so the settings stay in memory for this session but are not
        // saved.
        try { Files.createDirectories(PATH.getParent()); try (Writer w = Files.newBufferedWriter(PATH)) { GSON.toJson(this, w); } } catch (IOException ignored) {}
    }

    public void sanitize() {
        if (displayMode == null) displayMode = DisplayMode.MOJANG_STYLE;
        textScale = clamp(textScale, 0.35D, 4.0D); yOffset = clamp(yOffset, -0.25D, 2.0D); riseDistance = clamp(riseDistance, 0.05D, 2.5D);
        fadeInSpeed = clamp(fadeInSpeed, 0.5D, 20.0D); fadeOutSpeed = clamp(fadeOutSpeed, 0.25D, 8.0D); opacity = clamp(opacity, 0.05D, 1.0D);
        popStrength = clamp(popStrength, 0.0D, 0.75D); spread = clamp(spread, 0.0D, 0.8D); lifetime = clamp(lifetime, 0.35D, 5.0D); bigDamageThreshold = clamp(bigDamageThreshold, 0.5D, 100.0D);
        // Masking keeps only the RGB part: 0xFF123456 becomes 0x123456.
        normalColor &= 0xFFFFFF; criticalColor &= 0xFFFFFF; bigDamageColor &= 0xFFFFFF; compactColor &= 0xFFFFFF;
    }

    /**
     * Bounds are inclusive: clamp(5, 0.35, 4) returns 4, and clamp(0.1, 0.35, 4) returns 0.35.
     */
    public static double clamp(double v, double min, double max) { return Math.max(min, Math.min(max, v)); }

    public enum DisplayMode implements NameableEnum {
        NUMERIC("Numeric"), COMPACT("Compact"), MOJANG_STYLE("Mojang-style");
        public final String label; DisplayMode(String l) { label = l; }
        /**
         * Supplies the label as the display name required by the YACL NameableEnum interface.
         */
        @Override public Component getDisplayName() { return Component.literal(label); }
    }
}
