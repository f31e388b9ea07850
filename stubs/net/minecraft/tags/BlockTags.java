// Stand-in for Minecraft's net.minecraft.tags.BlockTags: the block tags the stand-in's tools mine, each holding its blocks.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    /**
     * Here the tag lists its blocks, whereas in the game a tag key holds only its id and data
     * packs fill the tag.
     */
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = TagKey.create(Identifier.withDefaultNamespace("mineable/pickaxe"),
            Blocks.STONE, Blocks.OBSIDIAN, Blocks.CRYING_OBSIDIAN, Blocks.ANCIENT_DEBRIS, Blocks.RESPAWN_ANCHOR,
            Blocks.ENDER_CHEST, Blocks.FURNACE, Blocks.SPAWNER);

    private BlockTags() {}
}
