// Stand-in for Minecraft's net.minecraft.world.level.block.RespawnAnchorBlock: the respawn anchor with its 0..4 charge property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class RespawnAnchorBlock extends Block {
    public static final IntegerProperty CHARGE = BlockStateProperties.RESPAWN_ANCHOR_CHARGES;

    /**
     * No charging or exploding on use here, unlike Minecraft's respawn anchor.
     */
    public RespawnAnchorBlock(Properties properties) {
        super(properties.property(CHARGE, 0));
    }
}
