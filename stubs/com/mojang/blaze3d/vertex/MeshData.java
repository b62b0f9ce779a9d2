// Stand-in for Minecraft's Blaze3D (com.mojang.blaze3d.vertex.MeshData): the built vertex bytes.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public record MeshData(ByteBuffer vertexBuffer, int vertexCount) implements AutoCloseable {
    @Override
    public void close() {
    }
}
