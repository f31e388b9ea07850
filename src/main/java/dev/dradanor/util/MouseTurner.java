package dev.dradanor.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Turns the camera the way a mouse does: in whole mouse counts, each worth the angle the current
 * sensitivity gives it, carrying the part too small for a count over to the next call.
 */
public class MouseTurner {

    /** The game turns the view by this many degrees per unit handed to {@code Entity.turn}. */
    private static final double TURN_SCALE = 0.15;

    private double restYaw;
    private double restPitch;

    /** Drops the carried-over remainder, e.g. when aiming starts again. */
    public void reset() {
        restYaw = 0;
        restPitch = 0;
    }

    /** Turns by about {@code dYaw} and {@code dPitch} degrees (positive pitch looks down). */
    public void turn(float dYaw, float dPitch) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;
        // The same curve the game puts mouse movement through.
        double f = mc.options.sensitivity().get() * 0.6 + 0.2;
        double perCount = f * f * f * 8.0;
        double degrees = perCount * TURN_SCALE;

        restYaw += dYaw;
        restPitch += dPitch;
        long countsX = Math.round(restYaw / degrees);
        long countsY = Math.round(restPitch / degrees);
        restYaw -= countsX * degrees;
        restPitch -= countsY * degrees;
        if (countsX != 0 || countsY != 0) player.turn(countsX * perCount, countsY * perCount);
    }
}
