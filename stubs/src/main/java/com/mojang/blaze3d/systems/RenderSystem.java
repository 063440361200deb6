package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.vertex.VertexFormat;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3fc;
import org.joml.Vector4fc;

/** Stand-in for the game's render system: a device without a GPU, and the shared buffers it hands out. */
public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final DynamicUniforms UNIFORMS = new DynamicUniforms();
    private static final int[] QUAD = {0, 1, 2, 2, 3, 0};

    private RenderSystem() {}

    public static GpuDevice getDevice() { return DEVICE; }
    public static DynamicUniforms getDynamicUniforms() { return UNIFORMS; }
    public static Matrix4f getModelViewMatrixCopy() { return new Matrix4f(); }
    public static void bindDefaultUniforms(RenderPass pass) {}
    public static AutoStorageIndexBuffer getSequentialBuffer(VertexFormat.Mode mode) { return new AutoStorageIndexBuffer(); }

    public static final class GpuDevice {
        public CommandEncoder createCommandEncoder() { return new CommandEncoder(); }
    }

    public static final class DynamicUniforms {
        /** Only the model-view matrix is kept in the transform block. */
        public GpuBufferSlice writeTransform(Matrix4fc modelView, Vector4fc colorModulator, Vector3fc modelOffset, Matrix4fc textureMatrix) {
            GpuBuffer block = new GpuBuffer(64);
            block.data().asFloatBuffer().put(modelView.get(new float[16]));
            return block.slice(0L, 64L);
        }
    }

    /** Indices that join each four vertices into a quad of two triangles. */
    public static final class AutoStorageIndexBuffer {
        public GpuBuffer getBuffer(int indexCount) {
            GpuBuffer indices = new GpuBuffer(indexCount * 4);
            for (int i = 0; i < indexCount; i++) indices.data().putInt(i * 4, i / 6 * 4 + QUAD[i % 6]);
            return indices;
        }

        public VertexFormat.IndexType type() { return VertexFormat.IndexType.INT; }
    }
}
