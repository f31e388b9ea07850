package dev.dradanor.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Holes: one-block pits walled by blocks an explosion can't break, where crystals can't reach the feet. */
public final class HoleUtil {

    private HoleUtil() {
    }

    /** Whether explosions leave {@code state} standing: obsidian or bedrock. */
    public static boolean isBlastProof(BlockState state) {
        return state.is(Blocks.OBSIDIAN) || state.is(Blocks.BEDROCK);
    }

    /**
     * Whether {@code pos} is a closed hole: room to stand at {@code pos} and above it, and
     * blast-proof blocks below and on all four sides. One open side makes it no hole.
     */
    public static boolean isHole(BlockPos pos) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return false;
        if (!isOpen(level, pos) || !isOpen(level, pos.above())) return false;
        if (!isBlastProof(level.getBlockState(pos.below()))) return false;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (!isBlastProof(level.getBlockState(pos.relative(side)))) return false;
        }
        return true;
    }

    private static boolean isOpen(ClientLevel level, BlockPos pos) {
        return level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }
}
