/*
 * Wraps the engine's render API for the sky renderer. GpuPipeline descriptors become render
 * pipelines on first use and are cached on the descriptor, with a separate depth-tested variant
 * chosen while GpuPipeline.overlay is set. Meshes are filled through a MeshWriter callback into a
 * quad buffer and uploaded to a GPU buffer stored on the GpuMesh. An overlay frame needs this
 * order: capture with projection(), open with beginOverlay, draw into the returned pass, then call
 * endOverlay, which restores the projection beginOverlay backed up.
 */
package dev.ixdenex.client.render;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.BlendFactor;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * GPU access for the Ixdenex sky: builds pipelines and meshes, opens overlay passes over the main
 * render target and issues indexed quad draws.
 */
public final class Gpu {
    /**
     * The result is source × destination, so a source colour of 0.5 halves what is already drawn.
     */
    private static final BlendFunction MULTIPLY =
        new BlendFunction(BlendFactor.DST_COLOR, BlendFactor.ZERO);

    private Gpu() {
    }

    /**
     * All pipeline locations and shader ids use the ixdenex namespace; a vertex shader named foo
     * resolves to ixdenex:core/foo.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("ixdenex", path);
    }

    private static BlendFunction blend(GpuPipeline.Blend blend) {
        return switch (blend) {
            case ADDITIVE -> BlendFunction.ADDITIVE;
            case MULTIPLY -> MULTIPLY;
            case TRANSLUCENT -> BlendFunction.TRANSLUCENT;
            case PREMULTIPLIED -> BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA;
        };
    }

    private static VertexFormat format(boolean textured) {
        return textured ? DefaultVertexFormat.POSITION_TEX_COLOR : DefaultVertexFormat.POSITION;
    }

    /**
     * Both variants draw unculled quads, using either position-only or position, texture and
     * colour vertices depending on textured. The _overlay suffix gives the overlay variant its own
     * location.
     */
    private static RenderPipeline build(GpuPipeline pipeline, boolean overlay) {
        RenderPipeline.Builder builder = RenderPipeline.builder(RenderPipelines.GLOBALS_SNIPPET)
            .withBindGroupLayout(BindGroupLayouts.PROJECTION)
            .withBindGroupLayout(BindGroupLayouts.DYNAMIC_TRANSFORMS)
            .withLocation(id("pipeline/" + pipeline.name + (overlay ? "_overlay" : "")))
            .withVertexShader(id("core/" + pipeline.vertex))
            .withFragmentShader(id("core/" + pipeline.fragment))
            .withColorTargetState(new ColorTargetState(blend(pipeline.blend)))
            .withVertexBinding(0, format(pipeline.textured))
            .withPrimitiveTopology(PrimitiveTopology.QUADS)
            .withCull(false);
        if (overlay) {
            // Overlay variants test against the existing depth buffer without writing to it.
            builder.withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false));
        }
        return builder.build();
    }

    /**
     * Builds and caches one pipeline per variant on the descriptor. The static overlay flag must
     * already match the pass being drawn, because the same descriptor returns a different pipeline
     * depending on it.
     */
    private static RenderPipeline handle(GpuPipeline pipeline) {
        if (GpuPipeline.overlay) {
            if (pipeline.overlayHandle == null) {
                pipeline.overlayHandle = build(pipeline, true);
            }
            return (RenderPipeline) pipeline.overlayHandle;
        }
        if (pipeline.handle == null) {
            pipeline.handle = build(pipeline, false);
        }
        return (RenderPipeline) pipeline.handle;
    }

    public static boolean ready(GpuPipeline pipeline) {
        // Calling handle here also builds the descriptor's pipeline for the current mode if it was
        // not built yet.
        return RenderSystem.getCompiledPipelineNullable(handle(pipeline)) != null;
    }

    public static boolean canOverlay() {
        return true;
    }

    /** Captures the current projection buffer and type for a later overlay pass. */
    public static Object projection() {
        // The array holds the buffer slice and then the type; beginOverlay reads them back by
        // index, so this order must be kept.
        return new Object[] {RenderSystem.getProjectionMatrixBuffer(), RenderSystem.getProjectionType()};
    }

    /**
     * Begins a sky overlay pass: swaps the captured projection into the uniform slot and opens a
     * render pass over the main target. Returns null when there is no projection or the target
     * has no color or depth view.
     */
    public static Object beginOverlay(Object projection) {
        RenderTarget target = Minecraft.getInstance().gameRenderer.mainRenderTarget();
        if (projection == null || target.getColorTextureView() == null || target.getDepthTextureView() == null) {
            return null;
        }
        Object[] saved = (Object[]) projection;
        // The live projection is backed up only on this path, after the early return above. That
        // matches endOverlay, which restores only for a non-null pass.
        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix((GpuBufferSlice) saved[0], (ProjectionType) saved[1]);
        // No clear colour or clear depth is given, so the pass draws over the frame's existing
        // colour and depth contents.
        return RenderSystem.getDevice().createCommandEncoder().createRenderPass(
            () -> "Ixdenex sky overlay",
            target.getColorTextureView(), Optional.empty(),
            target.getDepthTextureView(), OptionalDouble.empty());
    }

    public static void endOverlay(Object pass) {
        // A null pass comes from beginOverlay's early return, where the projection was never
        // swapped.
        if (pass == null) {
            return;
        }
        ((RenderPass) pass).close();
        RenderSystem.restoreProjectionMatrix();
    }

    public static void draw(Object frame, GpuPipeline pipeline, GpuMesh mesh, int indexCount, int baseVertex,
            Matrix4f modelView, Vector4f color, Vector3f offset, Matrix4f extra) {
        RenderPass pass = (RenderPass) frame;
        CompiledRenderPipeline compiled = RenderSystem.getCompiledPipelineNullable(handle(pipeline));
        RenderSystem.AutoStorageIndexBuffer indices = RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS);
        // The per-draw model-view matrix, colour, offset and extra matrix are written into dynamic
        // uniform storage and bound as DynamicTransforms, matching the layout every pipeline gets
        // in build.
        GpuBufferSlice transforms = RenderSystem.getDynamicUniforms().writeTransform(modelView, color, offset, extra);
        pass.setPipeline(compiled);
        RenderSystem.bindDefaultUniforms(pass);
        pass.setUniform("DynamicTransforms", transforms);
        pass.setVertexBuffer(0, ((GpuBuffer) mesh.handle).slice());
        // The engine's shared sequential quad index buffer is requested large enough for
        // indexCount. Drawing starts at index 0 with one instance, and baseVertex shifts where in
        // the mesh the quads begin.
        pass.setIndexBuffer(indices.getBuffer(indexCount), indices.type());
        pass.drawIndexed(indexCount, 1, 0, baseVertex, 0);
    }

    /**
     * fill runs synchronously inside the buffer's try block, so a MeshWriter must not be kept
     * after it returns. The textured flag picks the vertex format, and fill should use the
     * matching vertex overload.
     */
    public static GpuMesh mesh(String name, boolean textured, int vertices, Consumer<MeshWriter> fill) {
        GpuMesh mesh = new GpuMesh(name, textured, vertices);
        VertexFormat format = format(textured);
        try (ByteBufferBuilder bytes = ByteBufferBuilder.exactlySized(
                format.getVertexSize() * Math.max(4, vertices))) {
            BufferBuilder builder = new BufferBuilder(bytes, PrimitiveTopology.QUADS, format);
            fill.accept(new MeshWriter() {
                @Override
                public void vertex(float x, float y, float z) {
                    builder.addVertex(x, y, z);
                }

                @Override
                public void vertex(float x, float y, float z, float u, float v, float red, float green, float blue, float alpha) {
                    builder.addVertex(x, y, z).setUv(u, v).setColor(red, green, blue, alpha);
                }
            });
            // buildOrThrow fails when nothing was written. The GPU buffer is created from the data
            // before MeshData is closed.
            try (MeshData data = builder.buildOrThrow()) {
                mesh.handle = RenderSystem.getDevice().createBuffer(() -> name, 32, data.vertexBuffer());
            }
        }
        return mesh;
    }

    public static void close(GpuMesh mesh) {
        // A null mesh or one already closed is ignored; clearing handle makes a second close do
        // nothing.
        if (mesh != null && mesh.handle != null) {
            ((GpuBuffer) mesh.handle).close();
            mesh.handle = null;
        }
    }
}
