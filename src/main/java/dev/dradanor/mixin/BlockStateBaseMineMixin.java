package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.utility.SpeedMineModule;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The share of a block one tick of breaking takes: Speed Mine makes it larger. */
@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class BlockStateBaseMineMixin {

    @Inject(method = "getDestroyProgress", at = @At("RETURN"), cancellable = true)
    private void dradanor$speedMine(Player player, BlockGetter level, BlockPos pos, CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(DradaNor.getModules().get(SpeedMineModule.class).modifyProgress(cir.getReturnValue()));
    }
}
