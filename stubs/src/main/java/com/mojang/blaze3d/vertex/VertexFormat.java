package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft's vertex format: position as three floats, then colour as four bytes. */
public class VertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat(16);

    private final int vertexSize;

    private VertexFormat(int vertexSize) { this.vertexSize = vertexSize; }

    public int getVertexSize() { return vertexSize; }

    public enum Mode {
        QUADS;

        /** Each quad of four vertices is drawn as two triangles. */
        public int indexCount(int vertices) { return vertices / 4 * 6; }
    }

    public enum IndexType { INT }
}
