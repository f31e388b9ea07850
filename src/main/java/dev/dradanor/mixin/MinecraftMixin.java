package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.utility.AutoReconnectModule;
import net.minecraft.client.Minecraft;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The client tick (in or out of a world, Auto Reconnect counts down at its head) and the frame. */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

    @Inject(method = "tick", at = @At("HEAD"))
    private void dradanor$reconnect(CallbackInfo ci) {
        DradaNor.getModules().get(AutoReconnectModule.class).onClientTick();
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void dradanor$tick(CallbackInfo ci) {
        DradaNor.getModules().onTick();
    }

    @Inject(method = "runTick", at = @At("HEAD"))
    private void dradanor$frame(boolean advanceGameTime, CallbackInfo ci) {
        DradaNor.getModules().onFrame();
    }
}
