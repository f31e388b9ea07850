// Stand-in for Minecraft's net.minecraft.world.level.dimension.DimensionType: only whether the dimension has a sky.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasSkyLight) {
}
