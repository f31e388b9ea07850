package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.util.InventoryUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/** Holds the fastest hotbar tool for the block you start to mine. */
public class AutoToolModule extends Module {

    public AutoToolModule() {
        super("Auto Tool", "Switches to the best tool while mining", Category.AUTO);
    }

    @Override
    public boolean onStartBreaking(BlockPos pos, Direction side) {
        int slot = bestSlot(mc.level.getBlockState(pos));
        if (slot != -1) InventoryUtil.select(slot);
        return false;
    }

    /** The hotbar slot of the fastest tool for this block, or -1 when the hand is as good. */
    public int bestSlot(BlockState state) {
        int best = -1;
        float bestSpeed = 1.0F;
        for (int i = 0; i < 9; i++) {
            float speed = mc.player.getInventory().getItem(i).getDestroySpeed(state);
            if (speed > bestSpeed) {
                bestSpeed = speed;
                best = i;
            }
        }
        return best;
    }
}
