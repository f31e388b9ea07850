// Stand-in for Minecraft's net.minecraft.world.level.block.ShulkerBoxBlock: a shulker box (any colour), a block with a block entity.
package net.minecraft.world.level.block;

/**
 * No colour or facing property here; in Minecraft each colour is its own block.
 */
public class ShulkerBoxBlock extends Block implements EntityBlock {
    public ShulkerBoxBlock(Properties properties) {
        super(properties);
    }
}
