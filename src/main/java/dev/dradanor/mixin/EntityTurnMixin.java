package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.FreeLookModule;
import net.minecraft.world.entity.Entity;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The mouse turning an entity: Free Look takes the turn for the camera. */
@Mixin(Entity.class)
public abstract class EntityTurnMixin {

    @Inject(method = "turn", at = @At("HEAD"), cancellable = true)
    private void dradanor$turn(double yRot, double xRot, CallbackInfo ci) {
        if (DradaNor.getModules().get(FreeLookModule.class).turn((Entity) (Object) this, yRot, xRot)) ci.cancel();
    }
}
