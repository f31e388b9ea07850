package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.movement.AntiWebModule;
import dev.dradanor.module.render.FreeLookModule;
import dev.dradanor.module.render.PopChamsModule;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * An entity's outline colour (Pop Chams colours its ghosts), and a block you stand in slowing you
 * (cobweb, berry bush, powder snow; Anti Web lets you pass), and the mouse turning it (Free Look takes
 * the turn for the camera).
 */
@Mixin(Entity.class)
public abstract class EntityMixin {

    @Inject(method = "getTeamColor", at = @At("RETURN"), cancellable = true)
    private void dradanor$ghostColor(CallbackInfoReturnable<Integer> cir) {
        PopChamsModule popChams = DradaNor.getModules().get(PopChamsModule.class);
        if (popChams.isGhost((Entity) (Object) this)) cir.setReturnValue(popChams.getColor());
    }

    @Inject(method = "makeStuckInBlock", at = @At("HEAD"), cancellable = true)
    private void dradanor$stuckInBlock(BlockState state, Vec3 speedMultiplier, CallbackInfo ci) {
        if ((Object) this == Minecraft.getInstance().player
                && DradaNor.getModules().get(AntiWebModule.class).ignores(state)) ci.cancel();
    }

    @Inject(method = "turn", at = @At("HEAD"), cancellable = true)
    private void dradanor$turn(double yRot, double xRot, CallbackInfo ci) {
        if (DradaNor.getModules().get(FreeLookModule.class).turn((Entity) (Object) this, yRot, xRot)) ci.cancel();
    }
}
