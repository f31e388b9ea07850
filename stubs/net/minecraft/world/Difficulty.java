// Stand-in for Minecraft's net.minecraft.world.Difficulty: the game's difficulty levels.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD
}
