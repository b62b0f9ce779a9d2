// Stand-in for Minecraft's Blaze3D (com.mojang.blaze3d.vertex.BufferBuilder): writes the vertex bytes in order,
// and overflows as the game's does when more vertices come than the block was sized for.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.nio.ByteBuffer;

public class BufferBuilder {
    private final ByteBuffer bytes;
    private int vertices;

    public BufferBuilder(ByteBufferBuilder buffer, PrimitiveTopology topology, VertexFormat format) {
        bytes = buffer.bytes;
    }

    public BufferBuilder addVertex(float x, float y, float z) {
        bytes.putFloat(x).putFloat(y).putFloat(z);
        vertices++;
        return this;
    }

    public BufferBuilder setUv(float u, float v) {
        bytes.putFloat(u).putFloat(v);
        return this;
    }

    public BufferBuilder setColor(float red, float green, float blue, float alpha) {
        for (float channel : new float[] {red, green, blue, alpha}) {
            bytes.put((byte) Math.round(Math.max(0f, Math.min(1f, channel)) * 255));
        }
        return this;
    }

    public MeshData buildOrThrow() {
        if (vertices == 0) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return new MeshData(bytes.flip(), vertices);
    }
}
