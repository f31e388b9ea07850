package dev.dradanor.util;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * A view direction in the game's degrees: yaw 0 faces south (+Z) and grows clockwise seen from
 * above (90 faces west), pitch is positive looking down, from -90 to 90.
 */
public record Rotation(float yaw, float pitch) {

    /** The rotation that looks from {@code from} straight at {@code to}; yaw is wrapped to -180..180. */
    public static Rotation between(Vec3 from, Vec3 to) {
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
        return new Rotation(Mth.wrapDegrees(yaw), Mth.clamp(pitch, -90.0F, 90.0F));
    }

    /** The unit vector this rotation looks along. */
    public Vec3 toVector() {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        double cosPitch = Math.cos(pitchRad);
        return new Vec3(-Math.sin(yawRad) * cosPitch, -Math.sin(pitchRad), Math.cos(yawRad) * cosPitch);
    }
}
