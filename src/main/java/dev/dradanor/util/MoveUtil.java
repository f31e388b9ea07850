package dev.dradanor.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/** The player's movement input turned into velocities. */
public final class MoveUtil {

    private MoveUtil() {
    }

    /** Whether any of the walking keys (forward, back, left, right) is pressed. */
    public static boolean isMoving() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && player.input.getMoveVector().lengthSquared() > 0;
    }

    /**
     * A horizontal velocity of length {@code speed} in the direction the movement keys point,
     * relative to where the player faces; zero with no input.
     */
    public static Vec3 strafe(double speed) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return Vec3.ZERO;
        Vec2 input = player.input.getMoveVector();
        // x is the sideways impulse (positive to the left), y the forward one.
        double sideways = input.x;
        double forward = input.y;
        double length = Math.sqrt(sideways * sideways + forward * forward);
        if (length == 0) return Vec3.ZERO;
        sideways /= length;
        forward /= length;
        double yaw = Math.toRadians(player.getYRot());
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        double x = sideways * cos - forward * sin;
        double z = forward * cos + sideways * sin;
        return new Vec3(x * speed, 0, z * speed);
    }

    /** {@code speed} up while jump is held, down while sneak is held, 0 for neither or both. */
    public static double vertical(double speed) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return 0;
        boolean up = player.input.keyPresses.jump();
        boolean down = player.input.keyPresses.shift();
        if (up == down) return 0;
        return up ? speed : -speed;
    }

    /** The player's current horizontal speed in blocks per tick. */
    public static double horizontalSpeed() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return 0;
        Vec3 motion = player.getDeltaMovement();
        return Math.sqrt(motion.x * motion.x + motion.z * motion.z);
    }
}
