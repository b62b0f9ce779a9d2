// Stand-in for Minecraft's render API (com.mojang.renderpearl.api.pipeline.PrimitiveTopology).
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology {
    QUADS
}
