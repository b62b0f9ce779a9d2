// Stand-in for Minecraft's render API (com.mojang.renderpearl.api.pipeline.ColorTargetState).
package com.mojang.renderpearl.api.pipeline;

public record ColorTargetState(BlendFunction blend) {
}
