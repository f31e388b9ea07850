// Stand-in for Minecraft's net.minecraft.world.level.block.CropBlock: a crop on farmland that grows through ages 0..7 (here the stems too).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    public CropBlock(Properties properties) {
        super(properties.property(AGE, 0));
    }

    public int getMaxAge() { return AGE.max(); }

    public boolean isMaxAge(BlockState state) { return state.getValue(AGE) >= getMaxAge(); }

    @Override
    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        // Checks only for farmland below; Minecraft also needs enough light or open sky.
        return level.getBlockState(pos.below()).is(Blocks.FARMLAND);
    }
}
