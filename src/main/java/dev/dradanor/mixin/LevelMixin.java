package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.TimeChangerModule;
import dev.dradanor.module.render.WorldRendererModule;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The client world's time of day: World Renderer's fixed time while it sets one, else Time Changer's. */
@Mixin(Level.class)
public abstract class LevelMixin {

    @Inject(method = "getDayTime", at = @At("HEAD"), cancellable = true)
    private void dradanor$timeOverride(CallbackInfoReturnable<Long> cir) {
        if (!((Object) this instanceof ClientLevel)) return;
        long time = DradaNor.getModules().get(WorldRendererModule.class).getTimeOverride();
        if (time < 0) time = DradaNor.getModules().get(TimeChangerModule.class).getTimeOverride();
        if (time >= 0) cir.setReturnValue(time);
    }
}
