package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

import net.minecraft.world.phys.Vec3;

public class FastClimbModule extends Module {

    private final NumberSetting speed = add(new NumberSetting("Speed", "Upward speed while climbing, vanilla is 0.2", 0.2872, 0.2, 1.0, 0.01));

    public FastClimbModule() {
        super("Fast Climb", "Climb faster", Category.BASIC);
    }

    @Override
    public void onTick() {
        final boolean pushing = mc.player.horizontalCollision || mc.options.keyJump.isDown();
        if (!pushing || !mc.player.onClimbable()) {
            return;
        }

        final Vec3 velocity = mc.player.getDeltaMovement();
        mc.player.setDeltaMovement(velocity.x, speed.get(), velocity.z);
    }
}
