package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.MoveUtil;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.Vec3;

public class EntitySpeedModule extends Module {

    private final NumberSetting speed = add(new NumberSetting("Speed", "Horizontal speed in blocks per tick", 0.8, 0.1, 5.0, 0.05));
    private final BoolSetting onlyOnGround = add(new BoolSetting("Only On Ground", "Only speed up while the mount is on the ground", false));

    public EntitySpeedModule() {
        super("Entity Speed", "Speeds up the mob you're riding", Category.RAGE);
    }

    @Override
    public void onTick() {
        final Entity vehicle = mc.player.getVehicle();
        if (vehicle == null || vehicle instanceof AbstractBoat || !MoveUtil.isMoving()) {
            return;
        }

        if (onlyOnGround.get() && !vehicle.onGround()) {
            return;
        }

        final Vec3 horizontal = MoveUtil.strafe(speed.get());
        vehicle.setDeltaMovement(horizontal.x, vehicle.getDeltaMovement().y, horizontal.z);
    }
}
