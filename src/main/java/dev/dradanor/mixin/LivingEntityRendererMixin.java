package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.TungSahurModule;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A living entity's render state for the frame: Tung Sahur freezes and fells the bodies it holds. */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void dradanor$holdBody(LivingEntity entity, LivingEntityRenderState state, float partialTick, CallbackInfo ci) {
        DradaNor.getModules().get(TungSahurModule.class).adjustRenderState(entity, state);
    }
}
