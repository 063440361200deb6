package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

/** Stand-in for Minecraft's built mesh: the vertex bytes and how to draw them. */
public record MeshData(ByteBuffer vertexBuffer, DrawState drawState) implements AutoCloseable {
    /** The bytes live on the heap, so there is nothing to free. */
    @Override public void close() {}

    public record DrawState(VertexFormat format, int vertexCount, int indexCount) {
    }
}
