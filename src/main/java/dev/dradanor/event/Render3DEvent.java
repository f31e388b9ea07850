package dev.dradanor.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.state.CameraRenderState;

/** The world pass: the pose in camera space, the buffers to draw into, and the camera. */
public record Render3DEvent(PoseStack matrices, MultiBufferSource.BufferSource consumers, CameraRenderState camera) {
}
