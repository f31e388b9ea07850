// Stand-in for Blaze3D's com.mojang.blaze3d.pipeline.RenderPipeline: a named draw setup (shaders, blending), held by name only.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.Identifier;

public record RenderPipeline(String name) {
    /** The vertex mode each built pipeline was given (a record holds only its name here). */
    private static final Map<RenderPipeline, VertexFormat.Mode> MODES =
            new ConcurrentHashMap<>();

    /** A new pipeline starting from the snippets' shared settings. */
    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    /** How this pipeline's vertices form primitives; quads unless built otherwise. */
    public VertexFormat.Mode getVertexFormatMode() {
        return MODES.getOrDefault(this, VertexFormat.Mode.QUADS);
    }

    /** Settings shared by several pipelines, by name. */
    public record Snippet(String name) {
    }

    /** Collects a pipeline's settings; the stand-in keeps its location and vertex mode. */
    public static final class Builder {
        private String location = "unnamed";
        private VertexFormat.Mode mode = VertexFormat.Mode.QUADS;

        public Builder withLocation(Identifier location) {
            this.location = location.toString();
            return this;
        }

        public Builder withVertexShader(String shader) { return this; }

        public Builder withFragmentShader(String shader) { return this; }

        public Builder withSampler(String sampler) { return this; }

        public Builder withBlend(BlendFunction blend) { return this; }

        public Builder withoutBlend() { return this; }

        public Builder withCull(boolean cull) { return this; }

        public Builder withDepthWrite(boolean write) { return this; }

        public Builder withDepthTestFunction(DepthTestFunction function) { return this; }

        public Builder withVertexFormat(VertexFormat format,
                                        VertexFormat.Mode mode) {
            this.mode = mode;
            return this;
        }

        public RenderPipeline build() {
            RenderPipeline pipeline = new RenderPipeline(location);
            MODES.put(pipeline, mode);
            return pipeline;
        }
    }
}
