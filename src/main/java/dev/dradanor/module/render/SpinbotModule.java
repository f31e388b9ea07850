package dev.dradanor.module.render;

import dev.dradanor.DradaNor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.Rotation;

import net.minecraft.util.Mth;

/**
 * Turns the view the server sees round and round by Speed degrees a tick; your own camera stays.
 * It asks the rotation manager at the lowest priority, so any module that needs to aim wins.
 */
public class SpinbotModule extends Module {

    private static final int ROTATION_PRIORITY = 0;

    private final NumberSetting speed = add(new NumberSetting("Speed", "Degrees turned each tick", 30, 1, 180, 1));

    private float yaw;

    public SpinbotModule() {
        super("Spinbot", "Spins the rotation the server sees", Category.COSMETIC);
    }

    @Override
    protected void onEnable() {
        if (mc.player != null) yaw = mc.player.getYRot();
    }

    @Override
    public void onPreMotion() {
        yaw = Mth.wrapDegrees(yaw + speed.getFloat());
        // Silent, and movement keeps following the camera.
        DradaNor.getRotations().request(new Rotation(yaw, mc.player.getXRot()), ROTATION_PRIORITY, 180, false, false);
    }
}
