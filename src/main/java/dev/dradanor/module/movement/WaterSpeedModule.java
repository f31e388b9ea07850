package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.MoveUtil;

import net.minecraft.world.phys.Vec3;

/** In water, the movement keys carry you at a set speed instead of the water's slow one. */
public class WaterSpeedModule extends Module {

    private final NumberSetting speed = add(new NumberSetting("Speed", "Swimming speed in blocks per tick", 0.4, 0.1, 1.5, 0.01));

    public WaterSpeedModule() {
        super("Water Speed", "Swims faster", Category.RAGE);
    }

    @Override
    public void onPreMotion() {
        if (!mc.player.isInWater() || !MoveUtil.isMoving() || mc.player.isPassenger()) return;
        Vec3 push = MoveUtil.strafe(speed.get());
        mc.player.setDeltaMovement(push.x, mc.player.getDeltaMovement().y, push.z);
    }
}
