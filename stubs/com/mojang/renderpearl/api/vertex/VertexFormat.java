// Stand-in for Minecraft's render API (com.mojang.renderpearl.api.vertex.VertexFormat): a vertex's size in bytes.
package com.mojang.renderpearl.api.vertex;

public final class VertexFormat {
    private final int vertexSize;

    public VertexFormat(int vertexSize) {
        this.vertexSize = vertexSize;
    }

    public int getVertexSize() {
        return vertexSize;
    }

    public enum IndexType {
        INT
    }
}
