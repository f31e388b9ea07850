package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.movement.ElytraFreezeModule;
import dev.dradanor.module.movement.ElytraPlusModule;
import dev.dradanor.module.movement.HighJumpModule;
import dev.dradanor.module.movement.LevitationControlModule;
import dev.dradanor.module.movement.NoPushModule;
import dev.dradanor.module.movement.NoSlowModule;
import dev.dradanor.module.render.SwingAnimationsModule;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Your own movement: the jump, the end of each travel step, the glide, being pushed, and the ground's
 * slowdown; and how many ticks an arm swing takes (Swing Animations).
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    @Inject(method = "getJumpPower()F", at = @At("RETURN"), cancellable = true)
    private void dradanor$jumpPower(CallbackInfoReturnable<Float> cir) {
        if ((Object) this != Minecraft.getInstance().player) return;
        cir.setReturnValue(cir.getReturnValue() * DradaNor.getModules().get(HighJumpModule.class).multiplier());
    }

    @Inject(method = "travel", at = @At("TAIL"))
    private void dradanor$afterTravel(Vec3 input, CallbackInfo ci) {
        if ((Object) this == Minecraft.getInstance().player) DradaNor.getModules().get(LevitationControlModule.class).afterTravel();
    }

    /** Elytra Plus, then Elytra Freeze, so a frozen glide stays still. */
    @Inject(method = "updateFallFlyingMovement", at = @At("RETURN"), cancellable = true)
    private void dradanor$glide(Vec3 movement, CallbackInfoReturnable<Vec3> cir) {
        if ((Object) this != Minecraft.getInstance().player) return;
        Vec3 glide = DradaNor.getModules().get(ElytraPlusModule.class).modifyGliding(cir.getReturnValue());
        cir.setReturnValue(DradaNor.getModules().get(ElytraFreezeModule.class).modifyGliding(glide));
    }

    /** Whether others push you (and you them): both ways ask the pushed one. */
    @Inject(method = "isPushable", at = @At("HEAD"), cancellable = true)
    private void dradanor$pushable(CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this == Minecraft.getInstance().player
                && DradaNor.getModules().get(NoPushModule.class).entities()) cir.setReturnValue(false);
    }

    /** Soul sand's and honey's slowdown. */
    @Inject(method = "getBlockSpeedFactor", at = @At("HEAD"), cancellable = true)
    private void dradanor$blockSpeed(CallbackInfoReturnable<Float> cir) {
        if ((Object) this == Minecraft.getInstance().player
                && DradaNor.getModules().get(NoSlowModule.class).blocks()) cir.setReturnValue(1.0F);
    }

    @Inject(method = "getCurrentSwingDuration", at = @At("RETURN"), cancellable = true)
    private void dradanor$swingDuration(CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(DradaNor.getModules().get(SwingAnimationsModule.class).swingDuration((LivingEntity) (Object) this, cir.getReturnValue()));
    }
}
