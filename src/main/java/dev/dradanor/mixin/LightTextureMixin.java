package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.FullBrightModule;
import net.minecraft.client.renderer.LightTexture;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** The gamma the lightmap is built with (Full Bright). */
@Mixin(LightTexture.class)
public abstract class LightTextureMixin {

    @ModifyVariable(method = "updateLightTexture", at = @At("STORE"), name = "gamma")
    private float dradanor$gamma(float gamma) {
        return DradaNor.getModules().get(FullBrightModule.class).gamma(gamma);
    }
}
