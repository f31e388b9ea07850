package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.PinkSkyModule;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.phys.Vec3;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The sky, fog, cloud and light colours the world is drawn with: Pink Sky tints them. */
@Mixin(targets = "net.minecraft.world.attribute.EnvironmentAttributeSystem")
public abstract class EnvironmentAttributeSystemMixin {

    @Inject(method = "getValue", at = @At("RETURN"), cancellable = true)
    private void dradanor$pinkSky(EnvironmentAttribute<?> attribute, Vec3 pos, CallbackInfoReturnable<Object> cir) {
        cir.setReturnValue(DradaNor.getModules().get(PinkSkyModule.class).modify(attribute, cir.getReturnValue()));
    }
}
