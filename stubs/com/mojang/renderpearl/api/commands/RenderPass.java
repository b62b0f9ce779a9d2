// Stand-in for Minecraft's render API (com.mojang.renderpearl.api.commands.RenderPass): accepts the draws,
// refusing one with no pipeline or vertex buffer, one that reads past its vertices, or one after the pass closed.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

public class RenderPass implements AutoCloseable {
    public final String label;
    private final Map<String, GpuBufferSlice> uniforms = new HashMap<>();
    private CompiledRenderPipeline pipeline;
    private GpuBufferSlice vertices;
    private boolean closed;

    public RenderPass(String label) {
        this.label = label;
    }

    public void setPipeline(CompiledRenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void setUniform(String name, GpuBufferSlice value) {
        uniforms.put(name, value);
    }

    public void setVertexBuffer(int slot, GpuBufferSlice buffer) {
        vertices = buffer;
    }

    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) {
    }

    /** Quads: every six indices read four vertices. */
    public void drawIndexed(int indexCount, int instances, int firstIndex, int baseVertex, int firstInstance) {
        if (closed || pipeline == null || vertices == null) {
            throw new IllegalStateException("draw outside a ready pass");
        }
        int vertexSize = pipeline.pipeline().getVertexFormat().getVertexSize();
        if ((baseVertex + (firstIndex + indexCount) / 6 * 4) * vertexSize > vertices.length()) {
            throw new IllegalArgumentException("draw reads past its vertex buffer");
        }
    }

    @Override
    public void close() {
        closed = true;
    }
}
