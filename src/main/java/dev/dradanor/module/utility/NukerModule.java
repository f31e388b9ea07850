package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.PlaceUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Breaks the blocks around you, nearest first, one at a time. Only blocks at your feet's level or
 * higher are taken, so the ground you stand on stays.
 */
public class NukerModule extends Module {

    private final NumberSetting range = add(new NumberSetting("Range", "How far to reach", 4.5, 1.0, 6.0, 0.5));
    private final BoolSetting rotate = add(new BoolSetting("Rotate", "Look at the block being broken", true));

    private BlockPos target;

    public NukerModule() {
        super("Nuker", "Breaks blocks around you", Category.WORLD);
    }

    @Override
    protected void onDisable() {
        target = null;
        if (!nullCheck()) mc.gameMode.stopDestroyBlock();
    }

    @Override
    public void onTick() {
        if (target == null || !breakable(target)) target = nearest();
        if (target == null) return;
        if (rotate.get()) PlaceUtil.lookAt(Vec3.atCenterOf(target));
        mc.gameMode.continueDestroyBlock(target, Direction.UP);
        mc.player.swing(InteractionHand.MAIN_HAND);
    }

    private BlockPos nearest() {
        int r = (int) Math.ceil(range.get());
        BlockPos feet = mc.player.blockPosition();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        Vec3 eyes = mc.player.getEyePosition();
        for (BlockPos pos : BlockPos.betweenClosed(feet.offset(-r, 0, -r), feet.offset(r, r, r))) {
            double distance = eyes.distanceToSqr(Vec3.atCenterOf(pos));
            if (distance < bestDistance && breakable(pos)) {
                bestDistance = distance;
                best = pos.immutable();
            }
        }
        return best;
    }

    private boolean breakable(BlockPos pos) {
        BlockState state = mc.level.getBlockState(pos);
        return !state.isAir() && state.getFluidState().isEmpty() && state.getDestroySpeed(mc.level, pos) >= 0.0F
                && pos.getY() >= mc.player.blockPosition().getY()
                && mc.player.getEyePosition().distanceToSqr(Vec3.atCenterOf(pos)) <= range.get() * range.get();
    }
}
