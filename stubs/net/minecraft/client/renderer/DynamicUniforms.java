// Stand-in for Minecraft's per-draw uniforms (net.minecraft.client.renderer.DynamicUniforms): writes the
// DynamicTransforms block (ModelViewMat, ColorModulator, ModelOffset, TextureMat) into a buffer.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class DynamicUniforms {
    public GpuBufferSlice writeTransform(Matrix4f modelView, Vector4f color, Vector3f offset, Matrix4f texture) {
        ByteBuffer block = ByteBuffer.allocate(160).order(ByteOrder.LITTLE_ENDIAN);
        block.asFloatBuffer()
            .put(modelView.get(new float[16]))
            .put(new float[] {color.x, color.y, color.z, color.w, offset.x, offset.y, offset.z, 0})
            .put(texture.get(new float[16]));
        // Each call gets its own buffer, unlike Minecraft, which writes into a shared ring buffer
        // reused every frame.
        return new GpuBuffer("DynamicTransforms", block).slice();
    }
}
