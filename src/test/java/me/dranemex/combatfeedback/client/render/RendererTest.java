/*
 * Draws one frame of chosen indicators and reads the vertex data the renderer leaves in
 * RenderPass.last. frame swaps the manager's list for the given indicators and renders from 8
 * blocks south. The quads helpers count either all quads or those whose first vertex has a given
 * RGB colour. Display mode and adaptive colours are reset before each test.
 */
package me.dranemex.combatfeedback.client.render;

import static me.dranemex.combatfeedback.client.config.CombatFeedbackConfig.DisplayMode.COMPACT;
import static me.dranemex.combatfeedback.client.config.CombatFeedbackConfig.DisplayMode.MOJANG_STYLE;
import static me.dranemex.combatfeedback.client.config.CombatFeedbackConfig.DisplayMode.NUMERIC;
import static example.CombatFeedbackExample.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderPass;

import java.nio.ByteBuffer;
import java.util.List;

import me.dranemex.combatfeedback.client.CombatFeedbackClient;
import me.dranemex.combatfeedback.client.CombatFeedbackManager.DamageIndicator;
import me.dranemex.combatfeedback.client.config.CombatFeedbackConfig;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Glyph pixels, one quad each: - 3, . 1, 1 8, 2 11, 3 10, 4 9, 5 11, K 9, O 12, CRIT 37, * 9. */
class RendererTest {
    private static CombatFeedbackConfig config;

    @BeforeAll
    static void load() throws Exception {
        start();
        config = CombatFeedbackClient.config();
    }

    @BeforeEach
    void defaults() {
        config.displayMode = MOJANG_STYLE;
        config.adaptiveColors = true;
    }

    private static DamageIndicator hit(float damage, boolean critical, boolean big, boolean lethal) {
        // Damage for entity 2 at (0, 65, 0), created 0.3 s before the frame.
        return new DamageIndicator(2, damage, 0, 65, 0, System.nanoTime() - 300_000_000L, 2.0D, critical, big, lethal);
    }

    /** One frame of the given indicators, seen from 8 blocks south; null when nothing was drawn. */
    private static RenderPass frame(DamageIndicator... indicators) {
        List<DamageIndicator> shown = CombatFeedbackClient.manager().indicators();
        // The manager's list is replaced in place, so the renderer sees only these indicators.
        shown.clear();
        shown.addAll(List.of(indicators));
        // Cleared first, so a frame that draws nothing leaves null.
        RenderPass.last = null;
        render(new Vec3(0, 65, 8));
        return RenderPass.last;
    }

    private static int quads(RenderPass pass) {
        return pass.indexCount() / 6;
    }

    private static int quads(RenderPass pass, int rgb) {
        ByteBuffer v = pass.vertices();
        int n = 0;
        // Each quad is 64 bytes, four vertices of 16; bytes 12 to 14 of its first vertex are read
        // as red, green and blue.
        for (int at = 0; at < v.limit(); at += 64) {
            if (((v.get(at + 12) & 0xFF) << 16 | (v.get(at + 13) & 0xFF) << 8 | v.get(at + 14) & 0xFF) == rgb) n++;
        }
        return n;
    }

    @Test
    void liveIndicatorsAreDrawnAsCameraFacingText() {
        // One indicator is 0.3 s old and the other 3 s; the quads in the normal colour make up
        // half the total.
        RenderPass pass = frame(hit(5.0F, false, false, false), new DamageIndicator(2, 9.0F, 0, 65, 0, System.nanoTime() - 3_000_000_000L, 2.0D, false, false, false));
        assertEquals(2 * 27, quads(pass));
        assertEquals(27, quads(pass, config.normalColor));
        ByteBuffer v = pass.vertices();
        // Bytes 8 to 11 of each 16-byte vertex hold z relative to the camera: the indicator at z 0
        // seen from z 8 gives -8 for every vertex, so all the text lies in one plane square to the
        // view.
        for (int at = 0; at < v.limit(); at += 16) assertEquals(-8.0F, v.getFloat(at + 8), 1e-4F);
    }

    @Test
    void nothingIsDrawnWhenDisabled() {
        // With the mod disabled, the frame records no pass at all.
        config.enabled = false;
        assertNull(frame(hit(5.0F, false, false, false)));
        config.enabled = true;
    }

    @Test
    void numericAndCompactModesDrawTheirText() {
        config.displayMode = NUMERIC;
        RenderPass numeric = frame(hit(12.6F, false, false, false));
        // Numeric text uses the normal colour and compact text the compact colour; in both, the
        // coloured quads are half the total.
        assertEquals(2 * 18, quads(numeric));
        assertEquals(18, quads(numeric, config.normalColor));
        config.displayMode = COMPACT;
        RenderPass compact = frame(hit(1500.0F, false, false, false));
        assertEquals(2 * 29, quads(compact));
        assertEquals(29, quads(compact, config.compactColor));
    }

    @Test
    void mojangStyleMarksKillsAndCritsWithGlowAndStar() {
        // A lethal hit is drawn in the big-damage colour. A big hit has three times its coloured
        // quads, and a critical one three times plus 9 white quads, the star's 9 pixels from the
        // table above.
        RenderPass ko = frame(hit(4.5F, false, false, true));
        assertEquals(2 * 45, quads(ko));
        assertEquals(45, quads(ko, config.bigDamageColor));
        RenderPass big = frame(hit(12.0F, false, true, false));
        assertEquals(3 * 22, quads(big));
        assertEquals(22, quads(big, config.bigDamageColor));
        RenderPass crit = frame(hit(4.5F, true, false, true));
        assertEquals(3 * 61 + 9, quads(crit));
        assertEquals(61, quads(crit, config.criticalColor));
        assertEquals(9, quads(crit, 0xFFFFFF));
        config.adaptiveColors = false;
        // Without adaptive colours, critical text falls back to the normal colour.
        assertEquals(61, quads(frame(hit(4.5F, true, false, true)), config.normalColor));
    }
}
