// Stand-in for Minecraft's render API (com.mojang.renderpearl.api.pipeline.CompareOp).
package com.mojang.renderpearl.api.pipeline;

public enum CompareOp {
    GREATER_THAN_OR_EQUAL
}
