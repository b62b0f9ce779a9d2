// Stand-in for Minecraft's render API (com.mojang.renderpearl.api.pipeline.RenderPipeline): what a pipeline is
// built from: the two shaders the stand-in compiles and the vertex format its passes read; the rest is accepted.
package com.mojang.renderpearl.api.pipeline;

import com.mojang.renderpearl.api.vertex.VertexFormat;

import net.minecraft.resources.Identifier;

public final class RenderPipeline {
    private final Builder from;

    private RenderPipeline(Builder from) {
        this.from = from;
    }

    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    public Identifier getVertexShader() {
        return from.vertexShader;
    }

    public Identifier getFragmentShader() {
        return from.fragmentShader;
    }

    public VertexFormat getVertexFormat() {
        return from.format;
    }

    public record Snippet(String name) {
    }

    public static final class Builder {
        private Identifier vertexShader;
        private Identifier fragmentShader;
        private VertexFormat format;

        public Builder withBindGroupLayout(String layout) {
            return this;
        }

        public Builder withLocation(Identifier location) {
            return this;
        }

        public Builder withVertexShader(Identifier shader) {
            vertexShader = shader;
            return this;
        }

        public Builder withFragmentShader(Identifier shader) {
            fragmentShader = shader;
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            return this;
        }

        public Builder withVertexBinding(int slot, VertexFormat format) {
            this.format = format;
            return this;
        }

        public Builder withPrimitiveTopology(PrimitiveTopology topology) {
            return this;
        }

        public Builder withCull(boolean cull) {
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(this);
        }
    }
}
