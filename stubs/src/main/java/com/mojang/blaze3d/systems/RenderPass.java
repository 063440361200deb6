package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for a render pass of the game's renderer. It draws nothing (no GPU here), but the last
 * pass that drew keeps its index count and a copy of its vertex bytes, for the host to read.
 */
public class RenderPass implements AutoCloseable {
    public static RenderPass last;

    private GpuBufferSlice vertexBuffer;
    private int indexCount;
    private ByteBuffer vertices;

    public void setPipeline(RenderPipeline pipeline) {}
    public void setUniform(String name, GpuBufferSlice value) {}
    public void setVertexBuffer(int slot, GpuBufferSlice buffer) { vertexBuffer = buffer; }
    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) {}

    public void drawIndexed(int indexCount, int instanceCount, int firstIndex, int baseVertex, int firstInstance) {
        this.indexCount = indexCount;
        vertices = ByteBuffer.allocate((int) vertexBuffer.length()).order(ByteOrder.LITTLE_ENDIAN).put(vertexBuffer.bytes()).flip();
        last = this;
    }

    public int indexCount() { return indexCount; }
    public ByteBuffer vertices() { return vertices; }
    @Override public void close() {}
}
