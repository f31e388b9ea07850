// Stand-in for Minecraft's net.minecraft.world.level.block.EntityBlock: marks blocks that carry a block entity (chests and the like).
package net.minecraft.world.level.block;

/**
 * Empty here, while Minecraft's EntityBlock declares newBlockEntity to create the block entity.
 */
public interface EntityBlock {
}
