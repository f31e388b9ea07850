package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.TimeChangerModule;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The time of day the client world shows (Time Changer). */
@Mixin(Level.class)
public abstract class LevelTimeMixin {

    @Inject(method = "getDayTime", at = @At("HEAD"), cancellable = true)
    private void dradanor$timeChanger(CallbackInfoReturnable<Long> cir) {
        if (!((Object) this instanceof ClientLevel)) return;
        long time = DradaNor.getModules().get(TimeChangerModule.class).getTimeOverride();
        if (time >= 0) cir.setReturnValue(time);
    }
}
