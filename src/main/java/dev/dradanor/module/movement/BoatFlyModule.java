package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.MoveUtil;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.Vec3;

public class BoatFlyModule extends Module {

    private final NumberSetting speed = add(new NumberSetting("Speed", "Horizontal speed in blocks per tick", 1.0, 0.1, 5.0, 0.05));
    private final NumberSetting verticalSpeed = add(new NumberSetting("Vertical Speed", "Up and down speed in blocks per tick", 0.4, 0.0, 2.0, 0.05));
    private final NumberSetting fall = add(new NumberSetting("Fall", "Constant sink speed while idle, to avoid fly kicks", 0.02, 0.0, 0.2, 0.01));

    public BoatFlyModule() {
        super("Boat Fly", "Fly with boats", Category.RAGE);
    }

    @Override
    public void onTick() {
        final Entity vehicle = mc.player.getVehicle();
        if (!(vehicle instanceof AbstractBoat)) {
            return;
        }

        final Vec3 horizontal = MoveUtil.strafe(speed.get());

        double y = -fall.get();
        if (mc.options.keyJump.isDown()) {
            y = verticalSpeed.get();
        } else if (mc.options.keySprint.isDown()) {
            y = -verticalSpeed.get();
        }

        vehicle.setYRot(mc.player.getYRot());
        vehicle.setDeltaMovement(horizontal.x, y, horizontal.z);
    }
}
