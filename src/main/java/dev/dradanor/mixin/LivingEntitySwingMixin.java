package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.SwingAnimationsModule;
import net.minecraft.world.entity.LivingEntity;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** How many ticks an arm swing takes (Swing Animations). */
@Mixin(LivingEntity.class)
public abstract class LivingEntitySwingMixin {

    @Inject(method = "getCurrentSwingDuration", at = @At("RETURN"), cancellable = true)
    private void dradanor$swingDuration(CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(DradaNor.getModules().get(SwingAnimationsModule.class).swingDuration((LivingEntity) (Object) this, cir.getReturnValue()));
    }
}
