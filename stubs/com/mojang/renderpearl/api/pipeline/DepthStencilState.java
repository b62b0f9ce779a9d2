// Stand-in for Minecraft's render API (com.mojang.renderpearl.api.pipeline.DepthStencilState).
package com.mojang.renderpearl.api.pipeline;

public record DepthStencilState(CompareOp depthTest, boolean writeDepth) {
}
