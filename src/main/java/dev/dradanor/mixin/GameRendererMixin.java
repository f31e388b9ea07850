package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.PinkSkyModule;
import dev.dradanor.module.utility.ZoomModule;
import net.minecraft.client.renderer.GameRenderer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The field of view (Zoom) and the frame once the world is drawn (Pink Sky's grading pass). */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void dradanor$zoom(CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(DradaNor.getModules().get(ZoomModule.class).modifyFov(cir.getReturnValue()));
    }

    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void dradanor$gradeWorld(CallbackInfo ci) {
        DradaNor.getModules().get(PinkSkyModule.class).gradeWorld();
    }
}
