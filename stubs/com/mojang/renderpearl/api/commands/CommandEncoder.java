// Stand-in for Minecraft's render API (com.mojang.renderpearl.api.commands.CommandEncoder).
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

public class CommandEncoder {
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, Optional<Integer> clearColor,
            GpuTextureView depth, OptionalDouble clearDepth) {
        return new RenderPass(label.get());
    }
}
