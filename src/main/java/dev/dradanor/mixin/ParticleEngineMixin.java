package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.ParticlesModule;
import net.minecraft.client.particle.ParticleEngine;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A new particle: Particles may drop it. */
@Mixin(ParticleEngine.class)
public abstract class ParticleEngineMixin {

    @Inject(method = "add", at = @At("HEAD"), cancellable = true)
    private void dradanor$add(CallbackInfo ci) {
        if (!DradaNor.getModules().get(ParticlesModule.class).keep()) ci.cancel();
    }
}
