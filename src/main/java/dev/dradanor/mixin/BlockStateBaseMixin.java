package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.movement.AvoidModule;
import dev.dradanor.module.movement.JesusModule;
import dev.dradanor.module.utility.SpeedMineModule;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A block's collision shape as your own player meets it (Avoid walls off danger, Jesus makes fluids
 * solid), and the share of it one tick of breaking takes (Speed Mine makes it larger).
 */
@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class BlockStateBaseMixin {

    private static final String COLLISION_SHAPE = "getCollisionShape(Lnet/minecraft/world/level/BlockGetter;"
            + "Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/phys/shapes/CollisionContext;)"
            + "Lnet/minecraft/world/phys/shapes/VoxelShape;";

    @Inject(method = COLLISION_SHAPE, at = @At("HEAD"), cancellable = true)
    private void dradanor$solid(BlockGetter level, BlockPos pos, CollisionContext context, CallbackInfoReturnable<VoxelShape> cir) {
        BlockState state = (BlockState) (Object) this;
        if (context instanceof EntityCollisionContext entity && entity.getEntity() == Minecraft.getInstance().player
                && (DradaNor.isEnabled(AvoidModule.class) && DradaNor.getModules().get(AvoidModule.class).shouldBlock(state)
                || DradaNor.getModules().get(JesusModule.class).isSolid(state, pos))) {
            cir.setReturnValue(Shapes.block());
        }
    }

    @Inject(method = "getDestroyProgress", at = @At("RETURN"), cancellable = true)
    private void dradanor$speedMine(Player player, BlockGetter level, BlockPos pos, CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(DradaNor.getModules().get(SpeedMineModule.class).modifyProgress(cir.getReturnValue()));
    }
}
