package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.movement.ElytraBoostModule;
import dev.dradanor.module.utility.AirPlaceModule;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Attacks and the start of block breaking. */
@Mixin(MultiPlayerGameMode.class)
public abstract class MultiPlayerGameModeMixin {

    @Inject(method = "attack", at = @At("HEAD"))
    private void dradanor$preAttack(Player player, Entity target, CallbackInfo ci) {
        DradaNor.getModules().onPreAttack(target);
    }

    @Inject(method = "attack", at = @At("TAIL"))
    private void dradanor$postAttack(Player player, Entity target, CallbackInfo ci) {
        DradaNor.getModules().onPostAttack(target);
    }

    @Inject(method = "startDestroyBlock", at = @At("HEAD"), cancellable = true)
    private void dradanor$startBreaking(BlockPos pos, Direction side, CallbackInfoReturnable<Boolean> cir) {
        if (DradaNor.getModules().onStartBreaking(pos, side)) cir.setReturnValue(false);
    }

    /**
     * Using an item in the air: Air Place puts the held block at the empty spot instead; else, with a
     * rocket while gliding, Elytra Boost boosts without spending it.
     */
    @Inject(method = "useItem", at = @At("HEAD"), cancellable = true)
    private void dradanor$useItem(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        if (DradaNor.getModules().get(AirPlaceModule.class).onUseItem(hand)
                || DradaNor.getModules().get(ElytraBoostModule.class).onUseItem(hand)) cir.setReturnValue(InteractionResult.SUCCESS);
    }
}
