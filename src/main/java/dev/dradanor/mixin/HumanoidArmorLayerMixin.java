package dev.dradanor.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.dradanor.DradaNor;
import dev.dradanor.module.render.FurryModule;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The worn-armour layer: Furry takes your armour off so the fur shows. */
@Mixin(targets = "net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer")
public abstract class HumanoidArmorLayerMixin {

    @Inject(method = "submit", at = @At("HEAD"), cancellable = true)
    private void dradanor$hideArmor(PoseStack poseStack, SubmitNodeCollector collector, int light, HumanoidRenderState state,
                                    float yRot, float xRot, CallbackInfo ci) {
        if (state instanceof AvatarRenderState avatar && DradaNor.getModules().get(FurryModule.class).hidesArmor(avatar)) {
            ci.cancel();
        }
    }
}
