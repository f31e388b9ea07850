package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.combat.LegitAuraModule;
import net.minecraft.client.Camera;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Legit Aura's Side view: the third-person camera is turned a quarter round, so it pulls back to
 * your side and shows you and the one you fight across the screen.
 */
@Mixin(Camera.class)
public abstract class CameraSideViewMixin {

    @ModifyArg(method = "setup", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setRotation(FF)V"), index = 0)
    private float dradanor$sideYaw(float yaw) {
        return DradaNor.getModules().get(LegitAuraModule.class).sideView() ? yaw + 90 : yaw;
    }
}
