package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.HandChamsModule;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Your first-person arm: Hand Chams tints it (alpha included) and can add the glint. */
@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin {

    private static final String SUBMIT_ARM = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitModelPart";

    @ModifyArg(method = "renderHand", at = @At(value = "INVOKE", target = SUBMIT_ARM), index = 8)
    private int dradanor$armColor(int tint) {
        HandChamsModule chams = DradaNor.getModules().get(HandChamsModule.class);
        return chams.isEnabled() ? chams.getColor() : tint;
    }

    @ModifyArg(method = "renderHand", at = @At(value = "INVOKE", target = SUBMIT_ARM), index = 7)
    private boolean dradanor$armGlint(boolean foil) {
        HandChamsModule chams = DradaNor.getModules().get(HandChamsModule.class);
        return chams.isEnabled() ? chams.hasGlint() : foil;
    }
}
