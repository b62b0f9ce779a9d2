// Stand-in for Minecraft's render API (com.mojang.renderpearl.api.buffers.GpuBuffer): the bytes, kept in memory.
package com.mojang.renderpearl.api.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer implements AutoCloseable {
    public final String label;
    private final ByteBuffer data;
    private boolean closed;

    public GpuBuffer(String label, ByteBuffer data) {
        this.label = label;
        this.data = ByteBuffer.allocate(data.remaining()).put(data.duplicate()).flip();
    }

    public int size() {
        return data.capacity();
    }

    public GpuBufferSlice slice() {
        if (closed) {
            throw new IllegalStateException("buffer " + label + " is closed");
        }
        return new GpuBufferSlice(this, 0, size());
    }

    @Override
    public void close() {
        closed = true;
    }
}
