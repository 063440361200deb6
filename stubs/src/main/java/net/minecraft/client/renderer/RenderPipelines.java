package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

/** Stand-in for Minecraft's render pipelines: the one the mod draws with. */
public final class RenderPipelines {
    public static final RenderPipeline DEBUG_QUADS = new RenderPipeline(VertexFormat.Mode.QUADS, VertexFormat.POSITION_COLOR);

    private RenderPipelines() {}
}
