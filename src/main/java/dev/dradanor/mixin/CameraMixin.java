package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.combat.LegitAuraModule;
import dev.dradanor.module.render.FreeLookModule;
import dev.dradanor.module.render.NoCameraClipModule;
import net.minecraft.client.Camera;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The camera's rotation (Free Look; Legit Aura's Side view turns the third-person camera a quarter
 * round, so it shows you and the one you fight across the screen) and its third-person distance
 * (No Camera Clip).
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    @ModifyArg(method = "setup", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setRotation(FF)V"), index = 0)
    private float dradanor$yaw(float yaw) {
        float camera = DradaNor.getModules().get(FreeLookModule.class).cameraYaw(yaw);
        return DradaNor.getModules().get(LegitAuraModule.class).sideView() ? camera + 90 : camera;
    }

    @ModifyArg(method = "setup", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setRotation(FF)V"), index = 1)
    private float dradanor$pitch(float pitch) {
        return DradaNor.getModules().get(FreeLookModule.class).cameraPitch(pitch);
    }

    @Inject(method = "getMaxZoom", at = @At("RETURN"), cancellable = true)
    private void dradanor$distance(float maxZoom, CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(DradaNor.getModules().get(NoCameraClipModule.class).cameraDistance(cir.getReturnValue()));
    }
}
