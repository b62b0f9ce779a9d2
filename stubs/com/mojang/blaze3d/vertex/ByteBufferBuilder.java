// Stand-in for Minecraft's Blaze3D (com.mojang.blaze3d.vertex.ByteBufferBuilder): a fixed block of memory.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteBufferBuilder implements AutoCloseable {
    final ByteBuffer bytes;

    private ByteBufferBuilder(int capacity) {
        bytes = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static ByteBufferBuilder exactlySized(int capacity) {
        return new ByteBufferBuilder(capacity);
    }

    /**
     * Frees nothing here, while the game's builder releases its native memory.
     */
    @Override
    public void close() {
    }
}
