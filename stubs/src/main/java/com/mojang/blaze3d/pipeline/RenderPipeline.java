package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;

/** Stand-in for Minecraft's render pipeline: how its vertices are laid out and joined. */
public record RenderPipeline(VertexFormat.Mode topology, VertexFormat format) {
    public VertexFormat.Mode getPrimitiveTopology() { return topology; }
    public VertexFormat getVertexFormatBinding(int slot) { return format; }
}
