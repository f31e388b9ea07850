// Stand-in for Minecraft's net.minecraft.client.renderer.rendertype.RenderSetup: a pipeline plus the texture bound with it.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

/** @param texture the texture bound to the pipeline's sampler, or null */
public record RenderSetup(RenderPipeline pipeline, Identifier texture, boolean sortOnUpload) {

    public static RenderSetupBuilder builder(RenderPipeline pipeline) {
        return new RenderSetupBuilder(pipeline);
    }

    public static final class RenderSetupBuilder {
        private final RenderPipeline pipeline;
        private Identifier texture;
        private boolean sortOnUpload;

        RenderSetupBuilder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        /** Binds {@code texture} to the sampler named {@code sampler}; the stand-in keeps one texture. */
        public RenderSetupBuilder withTexture(String sampler, Identifier texture) {
            this.texture = texture;
            return this;
        }

        /** Translucent geometry is sorted back to front before drawing. */
        public RenderSetupBuilder sortOnUpload() {
            this.sortOnUpload = true;
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, texture, sortOnUpload);
        }
    }
}
