// Stand-in for Minecraft's render API (com.mojang.renderpearl.api.buffers.GpuBufferSlice).
package com.mojang.renderpearl.api.buffers;

public record GpuBufferSlice(GpuBuffer buffer, int offset, int length) {
}
