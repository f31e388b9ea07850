package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.movement.NoPushModule;
import dev.dradanor.module.movement.SafeWalkModule;
import dev.dradanor.module.utility.ReachModule;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** How far a player reaches (Reach adds its blocks on top); your own push by fluids and stop at edges. */
@Mixin(Player.class)
public abstract class PlayerMixin {

    @Inject(method = "blockInteractionRange", at = @At("RETURN"), cancellable = true)
    private void dradanor$blockReach(CallbackInfoReturnable<Double> cir) {
        cir.setReturnValue(cir.getReturnValue() + DradaNor.getModules().get(ReachModule.class).blockReach());
    }

    @Inject(method = "entityInteractionRange", at = @At("RETURN"), cancellable = true)
    private void dradanor$entityReach(CallbackInfoReturnable<Double> cir) {
        cir.setReturnValue(cir.getReturnValue() + DradaNor.getModules().get(ReachModule.class).entityReach());
    }

    @Inject(method = "isPushedByFluid", at = @At("HEAD"), cancellable = true)
    private void dradanor$pushedByFluid(CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this == Minecraft.getInstance().player
                && DradaNor.getModules().get(NoPushModule.class).liquids()) cir.setReturnValue(false);
    }

    /** Whether the move keeps you from walking off an edge, as sneaking does. */
    @Inject(method = "isStayingOnGroundSurface", at = @At("HEAD"), cancellable = true)
    private void dradanor$safeWalk(CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this == Minecraft.getInstance().player
                && DradaNor.getModules().get(SafeWalkModule.class).shouldClip()) cir.setReturnValue(true);
    }
}
