// Stand-in for Minecraft's Blaze3D (com.mojang.blaze3d.pipeline.RenderTarget): the main colour and depth targets.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.textures.GpuTextureView;

public class RenderTarget {
    private final GpuTextureView color = new GpuTextureView("color");
    private final GpuTextureView depth = new GpuTextureView("depth");

    public GpuTextureView getColorTextureView() {
        return color;
    }

    public GpuTextureView getDepthTextureView() {
        return depth;
    }
}
