// Stand-in for Minecraft's net.minecraft.world.InteractionResult: the outcome of using an item or clicking a block.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    /** Whether the use did something, so no further use is tried this click. */
    public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }
}
