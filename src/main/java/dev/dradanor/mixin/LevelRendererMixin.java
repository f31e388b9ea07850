package dev.dradanor.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.dradanor.DradaNor;
import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.render.BlockOutlineModule;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.state.LevelRenderState;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The world pass (modules draw in camera space after the level), and the colour of the outline round the block you look at (Block Outline). */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {

    @Shadow @Final private LevelRenderState levelRenderState;

    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void dradanor$render3D(CallbackInfo ci) {
        DradaNor.getModules().onRender3D(new Render3DEvent(new PoseStack(),
                Minecraft.getInstance().renderBuffers().bufferSource(), levelRenderState.cameraRenderState));
    }

    @ModifyVariable(method = "renderHitOutline", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int dradanor$outlineColor(int color) {
        return DradaNor.getModules().get(BlockOutlineModule.class).outlineColor(color);
    }
}
