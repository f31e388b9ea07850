package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.utility.NoRenderModule;
import net.minecraft.client.renderer.GameRenderer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The camera shake when hurt and the totem animation over the view: No Render leaves them out. */
@Mixin(GameRenderer.class)
public abstract class GameRendererNoRenderMixin {

    @Inject(method = "bobHurt", at = @At("HEAD"), cancellable = true)
    private void dradanor$noHurtCam(CallbackInfo ci) {
        if (DradaNor.getModules().get(NoRenderModule.class).hurtCam()) ci.cancel();
    }

    @Inject(method = "displayItemActivation", at = @At("HEAD"), cancellable = true)
    private void dradanor$noTotem(CallbackInfo ci) {
        if (DradaNor.getModules().get(NoRenderModule.class).totem()) ci.cancel();
    }
}
