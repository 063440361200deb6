/*
 * Draws floating damage numbers as blocky, camera-facing pixel text in the world once translucent
 * terrain has been rendered. Each frame render turns every indicator from the manager into an
 * IndicatorState holding position, text, color, alpha and scale, skipping expired or nearly
 * invisible ones. It then emits one small quad per lit cell of a built-in 5-row glyph map into a
 * BufferBuilder. draw builds that mesh, uploads it into a ring buffer that grows when needed, and
 * issues one indexed draw onto the main color and depth targets. render creates the builder and
 * draw clears it, so they must run in that order every frame.
 */
package me.dranemex.combatfeedback.client.render;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;

import me.dranemex.combatfeedback.client.CombatFeedbackManager;
import me.dranemex.combatfeedback.client.config.CombatFeedbackConfig;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MappableRingBuffer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.joml.Vector4f;

public class CombatFeedbackRenderer {
    private static final ByteBufferBuilder ALLOCATOR = new ByteBufferBuilder(786432);
    private static final Vector4f COLOR_MODULATOR = new Vector4f(1.0F, 1.0F, 1.0F, 1.0F);
    private static final Vector3f MODEL_OFFSET = new Vector3f();
    private static final Matrix4f TEXTURE_MATRIX = new Matrix4f();
    /**
     * Each glyph is 5 strings tall; '#' marks a lit cell and the longest row sets the glyph width.
     * Characters missing from the map are drawn with the '?' glyph.
     */
    private static final Map<Character, String[]> FONT = createFont();

    private final CombatFeedbackConfig config;
    private final CombatFeedbackManager manager;

    /**
     * Non-null only between render adding vertices and draw building the mesh.
     */
    private BufferBuilder buffer;
    /**
     * Kept across frames and replaced only when a mesh needs more bytes than it holds.
     */
    private MappableRingBuffer vertexBuffer;

    public CombatFeedbackRenderer(CombatFeedbackConfig config, CombatFeedbackManager manager) {
        this.config = config;
        this.manager = manager;
    }

    public void register() {
        LevelRenderEvents.AFTER_TRANSLUCENT_TERRAIN.register(this::render);
    }

    /**
     * Returns null for expired indicators (progress ≥ 1) and for ones too faint to see. Alpha is
     * opacity × fadeIn × fadeOut: with fadeInSpeed 8 the text reaches full fade-in after 0.125 s,
     * and at progress 0.5 with a curve of 1.65 fadeOut is 0.5^1.65 ≈ 0.32, so opacity 0.95 gives
     * about 0.30.
     */
    private IndicatorState state(CombatFeedbackManager.DamageIndicator indicator, Vec3 camera, long now) {
        double progress = indicator.progress(now);
        if (progress >= 1.0) {
            return null;
        }

        String text = format(indicator);
        int color = chooseColor(indicator);
        double fadeIn = Math.min(1.0, indicator.ageSeconds(now) * config.fadeInSpeed);
        double fadeOut = Math.pow(Math.max(0.0, 1.0 - progress), config.fadeOutSpeed);
        float alpha = (float) (config.opacity * fadeIn * fadeOut);
        // Text at or below 0.01 alpha is dropped before any geometry is built for it.
        if (alpha <= 0.01F) {
            return null;
        }

        // Ease-out rise: progress 0.5 already covers 0.75 of riseDistance, then the motion slows.
        double ease = 1.0 - Math.pow(1.0 - progress, 2.0);
        double y = indicator.y() + config.yOffset + config.riseDistance * ease;
        float boost = indicator.critical() ? 1.22F : indicator.big() ? 1.14F : 1.0F;
        // The sine term peaks at progress 1/6 and is back to zero from progress 1/3 on, so the pop
        // only swells the text early in its life. Big and critical hits pop 1.35 times harder.
        float pop = (float) (1.0 + config.popStrength * Math.sin(Math.min(1.0, progress * 3.0) * Math.PI) * (indicator.big() || indicator.critical() ? 1.35 : 1.0));
        double dist = Math.sqrt(camera.distanceToSqr(indicator.x(), y, indicator.z()));
        // Distance factor dist/9 clamped to [0.75, 1.70]: 9 blocks gives 1.0, 3 blocks is held at
        // 0.75 and 20 blocks at 1.70, so far text grows to stay readable.
        float ds = (float) Math.max(0.75, Math.min(1.70, dist / 9.0));
        return new IndicatorState((float) indicator.x(), (float) y, (float) indicator.z(), text, color, alpha, (float) (config.textScale * boost * pop * ds), indicator.critical(), indicator.big());
    }

    private void render(LevelRenderContext context) {
        if (!config.enabled) {
            return;
        }

        RenderPipeline p = RenderPipelines.DEBUG_QUADS;

        PoseStack ms = context.poseStack();
        Vec3 cp = context.levelState().cameraRenderState.pos;

        Camera cam = Minecraft.getInstance().gameRenderer.mainCamera();
        // The camera's left and up axes span the billboard plane; negating left gives a right axis
        // so x grows rightward on screen.
        Vector3fc left = cam.leftVector();
        Vector3fc up = cam.upVector();
        Vector3f right = new Vector3f(-left.x(), -left.y(), -left.z());
        Vector3f upv = new Vector3f(up.x(), up.y(), up.z());

        ms.pushPose();
        // Shifting by the camera position makes indicator world coordinates camera-relative inside
        // pose, which is captured after this translate.
        ms.translate(-cp.x, -cp.y, -cp.z);

        if (buffer == null) {
            buffer = new BufferBuilder(ALLOCATOR, p.getPrimitiveTopology(), p.getVertexFormatBinding(0));
        }

        Matrix4fc pose = ms.last().pose();
        long now = System.nanoTime();

        // Every visible indicator goes into the same builder, so all of them reach the GPU in one
        // draw call.
        for (CombatFeedbackManager.DamageIndicator i : manager.indicators()) {
            IndicatorState s = state(i, cp, now);
            if (s == null) {
                continue;
            }
            drawPixelText(pose, buffer, s, right, upv);
        }

        ms.popPose();

        draw(Minecraft.getInstance(), p);
    }

    /**
     * px is the world size of one font cell: 0.026 at scale 1.0. x starts half the measured width
     * to the left so the text is centered on the indicator, and y = 3.5 px places the 5-row glyphs
     * from 3.5 px above the anchor down to about 1.4 px below it.
     */
    private void drawPixelText(Matrix4fc m, BufferBuilder b, IndicatorState s, Vector3f r, Vector3f u) {
        float px = 0.026F * s.scale;
        float x = -measure(s.text) * px * 0.5F;
        float y = 3.5F * px;

        // Big or critical hits first get a wider, brightened copy at the shadow offset with low
        // alpha, giving a glow behind the text.
        if (s.big || s.critical) {
            drawString(b, m, s, r, u, x + px * 0.55F, y - px * 0.55F, px * 1.22F, ColorUtil.brighten(s.color, 1.45), s.alpha * 0.22F, s.text);
        }
        // Dark copy shifted 0.55 px right and down serves as a drop shadow, emitted before the
        // main text.
        drawString(b, m, s, r, u, x + px * 0.55F, y - px * 0.55F, px, 0x050505, s.alpha * 0.62F, s.text);
        drawString(b, m, s, r, u, x, y, px, s.color, s.alpha, s.text);

        // Critical hits add a small white '*' one cell left of the text start.
        if (s.critical) {
            drawString(b, m, s, r, u, x - px, y + px * 0.20F, px * 0.75F, 0xFFFFFF, s.alpha * 0.85F, "*");
        }
    }

    /**
     * Text is upper-cased before lookup so it matches the font keys. A space advances 4 cells with
     * no quads, and each glyph advances its width plus one gap cell, matching measure.
     */
    private void drawString(BufferBuilder b, Matrix4fc m, IndicatorState s, Vector3f r, Vector3f u, float sx, float sy, float px, int color, float alpha, String text) {
        float cursor = sx;
        for (char raw : text.toUpperCase(Locale.ROOT).toCharArray()) {
            if (raw == ' ') {
                cursor += 4.0F * px;
                continue;
            }
            String[] g = FONT.getOrDefault(raw, FONT.get('?'));
            drawGlyph(b, m, s.x, s.y, s.z, r, u, cursor, sy, px, color, alpha, g);
            cursor += (glyphWidth(g) + 1) * px;
        }
    }

    /**
     * Rows go downward from oy and columns rightward from ox. Each lit cell is a quad 0.92 cells
     * wide, leaving a thin gap between pixels.
     */
    private void drawGlyph(BufferBuilder b, Matrix4fc m, float cx, float cy, float cz, Vector3f r, Vector3f u, float ox, float oy, float px, int color, float alpha, String[] g) {
        for (int row = 0; row < g.length; row++) {
            String line = g[row];
            for (int col = 0; col < line.length(); col++) {
                if (line.charAt(col) == '#') {
                    quad(b, m, cx, cy, cz, r, u, ox + col * px, oy - row * px, ox + (col + 0.92F) * px, oy - (row + 0.92F) * px, color, alpha);
                }
            }
        }
    }

    /**
     * The corners are emitted in a loop order so each group of four vertices forms one quad for
     * the quad index buffer used in draw.
     */
    private static void quad(BufferBuilder b, Matrix4fc m, float cx, float cy, float cz, Vector3f r, Vector3f u, float x0, float y0, float x1, float y1, int c, float a) {
        vertex(b, m, cx, cy, cz, r, u, x0, y0, c, a);
        vertex(b, m, cx, cy, cz, r, u, x1, y0, c, a);
        vertex(b, m, cx, cy, cz, r, u, x1, y1, c, a);
        vertex(b, m, cx, cy, cz, r, u, x0, y1, c, a);
    }

    /**
     * Puts the billboard-plane offset (x, y) along the right and up axes around the indicator's
     * center, so each quad faces the camera, then transforms it by the pose matrix.
     */
    private static void vertex(BufferBuilder b, Matrix4fc m, float cx, float cy, float cz, Vector3f r, Vector3f u, float x, float y, int c, float a) {
        b.addVertex(m, cx + r.x * x + u.x * y, cy + r.y * x + u.y * y, cz + r.z * x + u.z * y)
                .setColor(ColorUtil.red(c), ColorUtil.green(c), ColorUtil.blue(c), a);
    }

    /**
     * Values under 10 keep one decimal and larger ones are rounded: NUMERIC shows 7.5 as "7.5" and
     * 12.4 as "12". MOJANG_STYLE adds a minus and a prefix, with critical taking precedence over
     * lethal, giving "CRIT -7.5" or "KO -12". Every letter in those prefixes has a glyph in FONT.
     */
    private String format(CombatFeedbackManager.DamageIndicator indicator) {
        float d = indicator.damage();
        return switch (config.displayMode) {
            case NUMERIC -> d < 10.0F ? String.format(Locale.ROOT, "%.1f", d) : String.format(Locale.ROOT, "%.0f", d);
            case COMPACT -> compact(d);
            case MOJANG_STYLE -> (indicator.critical() ? "CRIT " : indicator.lethal() ? "KO " : "") + (d < 10.0F ? String.format(Locale.ROOT, "-%.1f", d) : String.format(Locale.ROOT, "-%.0f", d));
        };
    }

    /**
     * 2,500,000 gives "2.5M", 1,500 gives "1.5K", 42.6 gives "43" and 7.25 gives "7.3".
     */
    private static String compact(float value) {
        if (value >= 1_000_000.0F) {
            return String.format(Locale.ROOT, "%.1fM", value / 1_000_000.0F);
        }
        if (value >= 1_000.0F) {
            return String.format(Locale.ROOT, "%.1fK", value / 1_000.0F);
        }
        if (value >= 10.0F) {
            return String.format(Locale.ROOT, "%.0f", value);
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Precedence is critical, then big or lethal, then the compact color in COMPACT mode, then
     * normal. With adaptive colors off, every hit uses the normal color.
     */
    private int chooseColor(CombatFeedbackManager.DamageIndicator indicator) {
        if (!config.adaptiveColors) {
            return config.normalColor;
        }
        if (indicator.critical()) {
            return config.criticalColor;
        }
        if (indicator.big() || indicator.lethal()) {
            return config.bigDamageColor;
        }
        if (config.displayMode == CombatFeedbackConfig.DisplayMode.COMPACT) {
            return config.compactColor;
        }
        return config.normalColor;
    }

    /**
     * Width in font cells: each glyph counts its width plus one gap, and the trailing gap is
     * removed. "-7.5" is (3+1)+(3+1)+(1+1)+(3+1) − 1 = 13, and an empty string gives at least 1.
     */
    private int measure(String t) {
        int w = 0;
        for (char c : t.toUpperCase(Locale.ROOT).toCharArray()) {
            w += c == ' ' ? 4 : glyphWidth(FONT.getOrDefault(c, FONT.get('?'))) + 1;
        }
        return Math.max(1, w - 1);
    }

    /**
     * Glyph rows can differ in length, so the longest row sets the width.
     */
    private static int glyphWidth(String[] g) {
        int w = 0;
        for (String r : g) {
            w = Math.max(w, r.length());
        }
        return w;
    }

    private void draw(Minecraft client, RenderPipeline pipeline) {
        if (buffer == null) {
            return;
        }

        MeshData mesh = buffer.build();
        // Clearing the builder here makes the next render start a fresh one over the shared
        // allocator.
        buffer = null;
        // A null mesh means nothing was added this frame, so no draw is issued.
        if (mesh == null) {
            return;
        }

        try {
            MeshData.DrawState ds = mesh.drawState();
            VertexFormat fmt = ds.format();
            int size = ds.vertexCount() * fmt.getVertexSize();
            if (size <= 0) {
                return;
            }

            // The ring buffer only grows: it is rebuilt at exactly the needed size when the
            // current one is too small, and the old one is closed first.
            if (vertexBuffer == null || vertexBuffer.size() < size) {
                if (vertexBuffer != null) {
                    vertexBuffer.close();
                }
                vertexBuffer = new MappableRingBuffer(() -> "combatfeedback vertex buffer", 42, size);
            }

            CommandEncoder enc = RenderSystem.getDevice().createCommandEncoder();
            // Vertex bytes go into the start of the ring buffer's current slot.
            enc.writeToBuffer(vertexBuffer.currentBuffer().slice(0L, mesh.vertexBuffer().remaining()), mesh.vertexBuffer());
            // The transform uniform uses a copy of the current model-view matrix with a white
            // color modulator, no model offset and an identity texture matrix, so vertex colors
            // and positions pass through unchanged.
            GpuBufferSlice tr = RenderSystem.getDynamicUniforms().writeTransform(RenderSystem.getModelViewMatrixCopy(), COLOR_MODULATOR, MODEL_OFFSET, TEXTURE_MATRIX);
            RenderTarget target = client.gameRenderer.mainRenderTarget();

            // The pass loads the existing color and depth attachments without clearing them, so
            // the text is depth-tested against the world already drawn.
            try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> "combatfeedback rendering", target.getColorTextureView(), Optional.empty(), target.getDepthTextureView(), OptionalDouble.empty())) {
                pass.setPipeline(pipeline);
                RenderSystem.bindDefaultUniforms(pass);
                pass.setUniform("DynamicTransforms", tr);
                pass.setVertexBuffer(0, vertexBuffer.currentBuffer().slice(0L, size));
                // A sequential index buffer sized for the primitive topology turns the plain quad
                // vertex list into indexed triangles.
                RenderSystem.AutoStorageIndexBuffer idx = RenderSystem.getSequentialBuffer(pipeline.getPrimitiveTopology());
                pass.setIndexBuffer(idx.getBuffer(ds.indexCount()), idx.type());
                pass.drawIndexed(ds.indexCount(), 1, 0, 0, 0);
            }

            // Rotating after the draw moves the next frame's upload to another slot of the ring
            // buffer.
            vertexBuffer.rotate();
        } finally {
            // The mesh is closed on every path, including the early return for an empty size, so
            // its memory goes back to the allocator.
            mesh.close();
        }
    }

    /**
     * All glyphs are 5 rows tall and 1 to 5 cells wide; only digits, a few symbols and the letters
     * used by the text formats are defined.
     */
    private static Map<Character, String[]> createFont() {
        Map<Character, String[]> m = new HashMap<>();
        m.put('0', g("###", "# #", "# #", "# #", "###"));
        m.put('1', g(" # ", "## ", " # ", " # ", "###"));
        m.put('2', g("###", "  #", "###", "#  ", "###"));
        m.put('3', g("###", "  #", " ##", "  #", "###"));
        m.put('4', g("# #", "# #", "###", "  #", "  #"));
        m.put('5', g("###", "#  ", "###", "  #", "###"));
        m.put('6', g("###", "#  ", "###", "# #", "###"));
        m.put('7', g("###", "  #", " # ", " # ", " # "));
        m.put('8', g("###", "# #", "###", "# #", "###"));
        m.put('9', g("###", "# #", "###", "  #", "###"));
        m.put('.', g(" ", " ", " ", " ", "#"));
        m.put('-', g("   ", "   ", "###", "   ", "   "));
        m.put('+', g("   ", " # ", "###", " # ", "   "));
        m.put('*', g("# #", " # ", "###", " # ", "# #"));
        m.put('?', g("###", "  #", " ##", "   ", " # "));
        m.put('K', g("# #", "## ", "#  ", "## ", "# #"));
        m.put('M', g("#   #", "## ##", "# # #", "#   #", "#   #"));
        m.put('C', g(" ###", "#   ", "#   ", "#   ", " ###"));
        m.put('R', g("### ", "#  #", "### ", "# # ", "#  #"));
        m.put('I', g("###", " # ", " # ", " # ", "###"));
        m.put('T', g("###", " # ", " # ", " # ", " # "));
        m.put('O', g("###", "# #", "# #", "# #", "###"));
        return m;
    }

    private static String[] g(String... r) {
        return r;
    }

    /**
     * Per-frame snapshot of one indicator, already resolved to world position, final text, color,
     * alpha and combined scale, that the drawing methods consume.
     */
    private record IndicatorState(float x, float y, float z, String text, int color, float alpha, float scale, boolean critical, boolean big) {
    }
}
