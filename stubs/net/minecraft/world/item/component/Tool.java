// Stand-in for Minecraft's net.minecraft.world.item.component.Tool: the item component that makes an item mine some blocks faster.
package net.minecraft.world.item.component;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Mines the blocks of {@code blocks} at {@code speed}; anything else at the bare-hand speed 1. */
public record Tool(TagKey<Block> blocks, float speed) {
    public float getMiningSpeed(BlockState state) {
        // Other blocks give a fixed 1 here; Minecraft falls back to the tool's default mining
        // speed.
        return blocks.contains(state.getBlock()) ? speed : 1.0F;
    }
}
