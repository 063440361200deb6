package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Stand-in for a range of a GPU buffer. */
public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {
    public ByteBuffer bytes() { return buffer.data().slice((int) offset, (int) length).order(ByteOrder.LITTLE_ENDIAN); }
}
