// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk: a 16-wide column of a level, read through to the level's block map.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * getBlockState reads the level at the exact position given; Minecraft wraps x and z into this
 * chunk.
 */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() { return pos; }

    public int getMinY() { return level.getMinY(); }

    public int getMaxY() { return level.getMaxY(); }

    /** The state at a block position (in world coordinates) inside this chunk. */
    public BlockState getBlockState(BlockPos blockPos) { return level.getBlockState(blockPos); }
}
