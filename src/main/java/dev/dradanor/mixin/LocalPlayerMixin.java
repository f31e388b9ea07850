package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.movement.NoPushModule;
import dev.dradanor.module.movement.NoSlowModule;
import dev.dradanor.module.movement.PhaseModule;
import net.minecraft.client.player.LocalPlayer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The player's movement input, the move, and the movement packet sent after it each tick; the push out of blocks and the item-use slowdown. */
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

    /** Being pushed out of a block you stand in (No Push; Phase keeps you in the block you pearled into). */
    @Inject(method = "moveTowardsClosestSpace", at = @At("HEAD"), cancellable = true)
    private void dradanor$noPushOut(double x, double z, CallbackInfo ci) {
        if (DradaNor.getModules().get(NoPushModule.class).blocks() || DradaNor.getModules().get(PhaseModule.class).holdInBlock()) ci.cancel();
    }

    /** The movement input's slowdown while using an item (eating, blocking, drawing a bow). */
    @ModifyConstant(method = "modifyInput", constant = @Constant(floatValue = 0.2F))
    private float dradanor$itemUseSlowdown(float slowdown) {
        return DradaNor.getModules().get(NoSlowModule.class).items() ? 1.0F : slowdown;
    }
}
