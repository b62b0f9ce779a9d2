// Stand-in for Minecraft's pipelines (net.minecraft.client.renderer.RenderPipelines).
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

public final class RenderPipelines {
    public static final RenderPipeline.Snippet GLOBALS_SNIPPET = new RenderPipeline.Snippet("globals");

    private RenderPipelines() {
    }
}
