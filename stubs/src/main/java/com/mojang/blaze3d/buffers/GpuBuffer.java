package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Stand-in for a GPU buffer of the game's renderer, kept in memory (no GPU here). */
public class GpuBuffer {
    private final ByteBuffer data;

    public GpuBuffer(int size) { data = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN); }

    public ByteBuffer data() { return data; }
    public GpuBufferSlice slice(long offset, long length) { return new GpuBufferSlice(this, offset, length); }
}
