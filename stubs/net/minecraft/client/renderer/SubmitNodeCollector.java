// Stand-in for Minecraft's net.minecraft.client.renderer.SubmitNodeCollector: takes submitted geometry; here it is built at once into a buffer source.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    /** Emits geometry for a pose into a consumer. */
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    private final MultiBufferSource.BufferSource buffers;

    public SubmitNodeCollector(MultiBufferSource.BufferSource buffers) {
        this.buffers = buffers;
    }

    /** The game queues this for later; the stand-in runs it now with a copy of the current pose. */
    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        renderer.render(poseStack.last().copy(), buffers.getBuffer(type));
    }
}
