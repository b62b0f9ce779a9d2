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
        modelView.get(0, block);
        color.get(64, block);
        offset.get(80, block);
        texture.get(96, block);
        return new GpuBuffer("DynamicTransforms", block).slice();
    }
}
