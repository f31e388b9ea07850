package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.movement.TimerModule;
import dev.dradanor.module.utility.TpsSyncModule;
import dev.dradanor.util.TickRate;
import net.minecraft.client.DeltaTracker;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The game ticks a frame brings: Timer speeds them up or slows them down, and Tps Sync slows them to the server's rate. */
@Mixin(DeltaTracker.Timer.class)
public abstract class DeltaTrackerTimerMixin {

    @Shadow private float deltaTicks;

    @Inject(method = "advanceGameTime", at = @At(value = "FIELD", target = "Lnet/minecraft/client/DeltaTracker$Timer;deltaTicks:F",
            opcode = Opcodes.PUTFIELD, shift = At.Shift.AFTER))
    private void dradanor$timer(long time, CallbackInfoReturnable<Integer> cir) {
        if (DradaNor.isEnabled(TimerModule.class)) deltaTicks *= DradaNor.getModules().get(TimerModule.class).getMultiplier();
        if (DradaNor.isEnabled(TpsSyncModule.class)) deltaTicks *= TickRate.getTps() / 20.0F;
    }
}
