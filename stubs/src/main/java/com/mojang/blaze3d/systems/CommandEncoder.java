package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

/** Stand-in for the game's GPU command encoder: buffer writes are copied, passes draw nothing. */
public class CommandEncoder {
    public void writeToBuffer(GpuBufferSlice slice, ByteBuffer data) { slice.bytes().put(data.duplicate()); }

    public RenderPass createRenderPass(Supplier<String> label, RenderTarget.TextureView color, Optional<?> clearColor, RenderTarget.TextureView depth, OptionalDouble clearDepth) {
        return new RenderPass();
    }
}
