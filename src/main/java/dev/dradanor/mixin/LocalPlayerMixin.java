package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import net.minecraft.client.player.LocalPlayer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The player's movement input, the move, and the movement packet sent after it each tick. */
@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin {

    @Inject(method = "aiStep", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/player/ClientInput;tick()V", shift = At.Shift.AFTER))
    private void dradanor$movementInput(CallbackInfo ci) {
        DradaNor.getModules().onMovementInput();
    }

    /** Before the player moves; the movement packet follows the move. */
    @Inject(method = "aiStep", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/player/AbstractClientPlayer;aiStep()V"))
    private void dradanor$preMotion(CallbackInfo ci) {
        DradaNor.onPreMotion();
    }

    @Inject(method = "sendPosition", at = @At("TAIL"))
    private void dradanor$postMotion(CallbackInfo ci) {
        DradaNor.onPostMotion();
    }
}
