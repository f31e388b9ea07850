// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter: what block states are read from (named by the mod's collision mixin).
package net.minecraft.world.level;

public interface BlockGetter {
}
