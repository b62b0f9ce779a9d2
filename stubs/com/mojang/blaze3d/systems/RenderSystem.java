// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d.systems.RenderSystem): no GPU; it compiles a pipeline
// only when both of its shader sources exist as resources, and holds the projection the sky passes swap.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.renderpearl.api.GpuDevice;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.renderer.DynamicUniforms;
import net.minecraft.resources.Identifier;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final DynamicUniforms UNIFORMS = new DynamicUniforms();
    private static final Map<RenderPipeline, Optional<CompiledRenderPipeline>> COMPILED = new HashMap<>();
    private static GpuBufferSlice projection = new GpuBuffer("projection", ByteBuffer.allocate(64)).slice();
    private static ProjectionType projectionType = ProjectionType.PERSPECTIVE;
    private static GpuBufferSlice savedProjection;
    private static ProjectionType savedProjectionType;

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static CompiledRenderPipeline getCompiledPipelineNullable(RenderPipeline pipeline) {
        return COMPILED.computeIfAbsent(pipeline, p -> Optional.ofNullable(
            exists(p.getVertexShader(), ".vsh") && exists(p.getFragmentShader(), ".fsh")
                ? new CompiledRenderPipeline(p) : null)).orElse(null);
    }

    private static boolean exists(Identifier shader, String ending) {
        String path = "assets/" + shader.namespace() + "/shaders/" + shader.path() + ending;
        return RenderSystem.class.getClassLoader().getResource(path) != null;
    }

    public static GpuBufferSlice getProjectionMatrixBuffer() {
        return projection;
    }

    public static ProjectionType getProjectionType() {
        return projectionType;
    }

    public static void setProjectionMatrix(GpuBufferSlice buffer, ProjectionType type) {
        projection = buffer;
        projectionType = type;
    }

    public static void backupProjectionMatrix() {
        savedProjection = projection;
        savedProjectionType = projectionType;
    }

    public static void restoreProjectionMatrix() {
        projection = savedProjection;
        projectionType = savedProjectionType;
    }

    /**
     * Ignores the topology and always yields the quad pattern in a fresh buffer, unlike the game,
     * which keeps one shared sequential index buffer per drawing mode.
     */
    public static AutoStorageIndexBuffer getSequentialBuffer(PrimitiveTopology topology) {
        return new AutoStorageIndexBuffer();
    }

    public static DynamicUniforms getDynamicUniforms() {
        return UNIFORMS;
    }

    public static void bindDefaultUniforms(RenderPass pass) {
        pass.setUniform("Projection", projection);
    }

    /** Sequential quad indices: 0 1 2 2 3 0, 4 5 6 6 7 4, ... */
    public static final class AutoStorageIndexBuffer {
        public GpuBuffer getBuffer(int indexCount) {
            ByteBuffer indices = ByteBuffer.allocate(indexCount * 4);
            int[] pattern = {0, 1, 2, 2, 3, 0};
            for (int i = 0; i < indexCount; i++) {
                indices.putInt(i / 6 * 4 + pattern[i % 6]);
            }
            return new GpuBuffer("indices", indices.flip());
        }

        /**
         * Always INT here; the game's buffer uses short indices until the index count needs int.
         */
        public VertexFormat.IndexType type() {
            return VertexFormat.IndexType.INT;
        }
    }
}
