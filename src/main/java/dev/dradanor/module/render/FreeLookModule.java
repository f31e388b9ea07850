/*
 * While on, the mouse hook hands turns to turn, which adds them to the module's own yaw and pitch
 * and reports that the player should not turn. The camera hook reads cameraYaw and cameraPitch.
 * onEnable seeds those angles from the player's facing and, when Third Person is set, saves and
 * swaps the perspective, which onDisable restores.
 */
package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;

import net.minecraft.client.CameraType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * While on, the mouse turns the camera alone: you keep facing (and walking) where you did. The
 * game's mouse look and camera ask it through mixins.
 */
public class FreeLookModule extends Module {

    /** Degrees per unit of mouse movement, as the game turns the player. */
    private static final float MOUSE_SCALE = 0.15f;

    private final BoolSetting thirdPerson = add(new BoolSetting("Third Person", "Look at yourself from behind while on", true));

    /**
     * Seeded from the player's rotation on enable; only pitch is clamped, to -90..90.
     */
    private float yaw;
    private float pitch;
    /** The perspective to go back to, or null when it was not changed. */
    private CameraType previous;

    public FreeLookModule() {
        super("Free Look", "Look around without turning", Category.COSMETIC);
    }

    @Override
    protected void onEnable() {
        // With no player, the angles keep their last values and the perspective is not switched.
        if (mc.player == null) return;
        yaw = mc.player.getYRot();
        pitch = mc.player.getXRot();
        if (thirdPerson.get()) {
            // Saved so onDisable can restore it.
            previous = mc.options.getCameraType();
            mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        }
    }

    @Override
    protected void onDisable() {
        if (previous != null) mc.options.setCameraType(previous);
        // Cleared so a later disable without a switch does not restore a stale perspective.
        previous = null;
    }

    /** The mouse turning {@code entity}: true when it turned the free camera instead (the turn is skipped). */
    public boolean turn(Entity entity, double yawDelta, double pitchDelta) {
        // Other entities, and any turn while off, fall through to the normal turn.
        if (!isEnabled() || entity != mc.player) return false;
        // A mouse delta of 100 turns 15 degrees; yaw is not wrapped and can grow past 360.
        yaw += (float) yawDelta * MOUSE_SCALE;
        pitch = Mth.clamp(pitch + (float) pitchDelta * MOUSE_SCALE, -90f, 90f);
        return true;
    }

    /** The camera's yaw, in place of the player's {@code yaw}. */
    public float cameraYaw(float yaw) {
        return isEnabled() ? this.yaw : yaw;
    }

    /** The camera's pitch, in place of the player's {@code pitch}. */
    public float cameraPitch(float pitch) {
        return isEnabled() ? this.pitch : pitch;
    }
}
