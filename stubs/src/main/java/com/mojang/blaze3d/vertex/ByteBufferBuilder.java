package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Stand-in for Minecraft's growable native byte buffer, kept on the heap. */
public class ByteBufferBuilder {
    private ByteBuffer buffer;

    public ByteBufferBuilder(int capacity) { buffer = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN); }

    /** The buffer, with room for the given number of bytes at its position. */
    ByteBuffer reserve(int bytes) {
        if (buffer.remaining() < bytes) buffer = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + bytes)).order(ByteOrder.LITTLE_ENDIAN).put(buffer.flip());
        return buffer;
    }

    /** A copy of what was written since the last build; the buffer then starts over. */
    ByteBuffer build() {
        ByteBuffer written = ByteBuffer.allocate(buffer.position()).order(ByteOrder.LITTLE_ENDIAN).put(buffer.flip()).flip();
        buffer.clear();
        return written;
    }
}
