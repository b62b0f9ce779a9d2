// Stand-in for Minecraft's render API (com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline).
package com.mojang.renderpearl.api.pipeline;

public record CompiledRenderPipeline(RenderPipeline pipeline) {
}
