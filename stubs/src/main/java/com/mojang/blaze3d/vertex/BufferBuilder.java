package com.mojang.blaze3d.vertex;

import org.joml.Matrix4fc;
import org.joml.Vector3f;

/** Stand-in for Minecraft's vertex builder: each vertex's transformed position, then its colour. */
public class BufferBuilder {
    private final ByteBufferBuilder target;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;

    public BufferBuilder(ByteBufferBuilder target, VertexFormat.Mode mode, VertexFormat format) {
        this.target = target;
        this.mode = mode;
        this.format = format;
    }

    /**
     * Unlike Minecraft, which throws when a vertex lacks an element of its format, this stub
     * checks nothing, so a vertex without setColor just has no colour bytes.
     */
    public BufferBuilder addVertex(Matrix4fc pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        target.reserve(format.getVertexSize()).putFloat(p.x).putFloat(p.y).putFloat(p.z);
        vertices++;
        return this;
    }

    public BufferBuilder setColor(float red, float green, float blue, float alpha) {
        target.reserve(4).put(channel(red)).put(channel(green)).put(channel(blue)).put(channel(alpha));
        return this;
    }

    private static byte channel(float value) { return (byte) (int) (value * 255.0F); }

    /** Null when no vertex was added. */
    public MeshData build() {
        if (vertices == 0) return null;
        return new MeshData(target.build(), new MeshData.DrawState(format, vertices, mode.indexCount(vertices)));
    }
}
