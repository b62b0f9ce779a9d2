// Stand-in for Minecraft's render API (com.mojang.renderpearl.api.pipeline.RenderPipeline): what a pipeline is
// built from, kept as handed over.
package com.mojang.renderpearl.api.pipeline;

import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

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
        private final List<String> bindGroupLayouts = new ArrayList<>();
        private Identifier location;
        private Identifier vertexShader;
        private Identifier fragmentShader;
        private ColorTargetState colorTarget;
        private VertexFormat format;
        private PrimitiveTopology topology;
        private boolean cull = true;
        private DepthStencilState depthStencil;

        public Builder withBindGroupLayout(String layout) {
            bindGroupLayouts.add(layout);
            return this;
        }

        public Builder withLocation(Identifier location) {
            this.location = location;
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
            colorTarget = state;
            return this;
        }

        public Builder withVertexBinding(int slot, VertexFormat format) {
            this.format = format;
            return this;
        }

        public Builder withPrimitiveTopology(PrimitiveTopology topology) {
            this.topology = topology;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            depthStencil = state;
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(this);
        }
    }
}
