/*
 * Holds a stack of fixed GUI densities, so one drawing pass reads a single value even if the
 * window's scale changes mid-frame. beginClient pushes the game's current scale and endClient pops
 * it. density reads the top of the stack, or the live scale when no pass is open.
 */
package dev.dradanor.gui;

import java.util.Arrays;

import net.minecraft.client.Minecraft;

/**
 * The UI density: how many device pixels one GUI unit covers, the game's GUI scale. The client's
 * drawing (HUD, ClickGUI, world text) bakes shapes and picks font sizes by it, so they land on
 * whole device pixels.
 *
 * <p>{@link #beginClient()} fixes the density for one pass of the client's drawing, so a window
 * resized halfway through a frame can't leave half the shapes at the old scale;
 * {@link #endClient()} lets it go. Passes may nest, and each begin needs its end.
 */
public final class UiScale {

    /** The densities fixed by the open passes, innermost last. */
    private static int[] passes = new int[4];
    /**
     * Number of open passes: passes[0..depth-1] are in use, so the innermost pass is passes[depth
     * - 1].
     */
    private static int depth;

    private UiScale() {
    }

    /** Device pixels per GUI unit, at least 1. */
    public static int density() {
        return depth > 0 ? passes[depth - 1] : gameDensity();
    }

    /** Starts a pass of the client's drawing at the game's current GUI scale. */
    public static void beginClient() {
        // A full array doubles in size: with the starting 4 slots, a fifth nested begin grows it
        // to 8.
        if (depth == passes.length) passes = Arrays.copyOf(passes, depth * 2);
        passes[depth++] = gameDensity();
    }

    /** Ends the innermost pass; one without a begin does nothing. */
    public static void endClient() {
        if (depth > 0) depth--;
    }

    private static int gameDensity() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getWindow() == null) return 1;
        // Rounds the window's GUI scale to the nearest whole number, so 2.5 gives 3, and never
        // returns less than 1.
        return Math.max(1, (int) Math.round(mc.getWindow().getGuiScale()));
    }
}
