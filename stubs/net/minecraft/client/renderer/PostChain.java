// Stand-in for Minecraft's net.minecraft.client.renderer.PostChain: a post effect's passes; adding it to a frame adds one frame-graph pass per pass.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.framegraph.FrameGraphBuilder;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.ResourceHandle;
import dev.dradanor.mixin.PostEffectProcessorAccessor;
import java.util.List;
import net.minecraft.resources.Identifier;

public class PostChain implements PostEffectProcessorAccessor {
    public static final Identifier MAIN_TARGET_ID = Identifier.withDefaultNamespace("main");

    private final List<PostPass> passes;

    public PostChain(List<PostPass> passes) {
        this.passes = passes;
    }

    @Override
    public List<PostPass> dradanor$getPasses() {
        return passes;
    }

    /** No shading happens here: each pass is added by name and does nothing when run. */
    public void addToFrame(FrameGraphBuilder frame, int width, int height, TargetBundle targets) {
        for (PostPass pass : passes) {
            // Width, height and targets are ignored here; Minecraft's chain sizes its intermediate
            // targets from width and height and binds its passes to the given targets.
            frame.addPass(pass.name(), () -> { });
        }
    }

    /** The render targets a chain reads and writes, by id. */
    public interface TargetBundle {
        ResourceHandle<RenderTarget> get(Identifier id);

        static TargetBundle of(Identifier id, ResourceHandle<RenderTarget> handle) {
            return wanted -> wanted.equals(id) ? handle : null;
        }
    }
}
