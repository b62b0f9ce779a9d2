// Stand-in for Minecraft's render API (com.mojang.renderpearl.api.textures.GpuTextureView): a named texture view.
package com.mojang.renderpearl.api.textures;

public record GpuTextureView(String label) {
}
