// Stand-in for Minecraft's net.minecraft.client.DeltaTracker: the partial tick of the frame being drawn.
package net.minecraft.client;

public class DeltaTracker {
    /**
     * Fixed at 1 here, while the game's value changes with every frame.
     */
    private float partialTick = 1f;

    /**
     * How far the frame lies between the last tick and the next, 0 to 1. The flag asks whether a
     * frozen game should still count; the stand-in never freezes.
     */
    public float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame) {
        return partialTick;
    }

    /** The game's own tracker, which counts the ticks each frame brings (the mod's Timer mixin scales them). */
    public static class Timer extends DeltaTracker {
    }
}
