/*
 * Splits 0xRRGGBB ints into 0–1 float channels for vertex colors and scales them; bits above the
 * low 24 are ignored.
 */
package me.dranemex.combatfeedback.client.render;

public final class ColorUtil {

    private ColorUtil() {
    }

    public static float red(int color) {
        return ((color >> 16) & 0xFF) / 255.0F;
    }

    public static float green(int color) {
        return ((color >> 8) & 0xFF) / 255.0F;
    }

    public static float blue(int color) {
        return (color & 0xFF) / 255.0F;
    }

    /**
     * Each channel is scaled and clamped to 0–255, so 0xFF5555 × 1.45 gives 0xFF7B7B (0x55 → 123,
     * 0xFF saturates); the result has no alpha byte.
     */
    public static int brighten(int color, double multiplier) {
        return (clamp((int) (((color >> 16) & 0xFF) * multiplier)) << 16)
                | (clamp((int) (((color >> 8) & 0xFF) * multiplier)) << 8)
                | clamp((int) ((color & 0xFF) * multiplier));
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
