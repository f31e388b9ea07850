package dev.dradanor.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.dradanor.DradaNor;
import dev.dradanor.event.Render3DEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.state.LevelRenderState;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The world pass: modules draw in camera space after the level. */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {

    @Shadow @Final private LevelRenderState levelRenderState;

    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void dradanor$render3D(CallbackInfo ci) {
        DradaNor.getModules().onRender3D(new Render3DEvent(new PoseStack(),
                Minecraft.getInstance().renderBuffers().bufferSource(), levelRenderState.cameraRenderState));
    }
}
