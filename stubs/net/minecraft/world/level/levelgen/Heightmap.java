// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap: the kinds of column height a level can report.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    private Heightmap() {}

    public enum Types {
        /** Blocks that stop movement, and fluids. */
        MOTION_BLOCKING;

        /** Whether a block in this state counts for this height. */
        public boolean isOpaque(BlockState state) {
            return state.blocksMotion() || !state.getFluidState().isEmpty();
        }
    }
}
