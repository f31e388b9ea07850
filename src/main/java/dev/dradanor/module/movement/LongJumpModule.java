package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.MoveUtil;

import net.minecraft.world.phys.Vec3;

/** A jump while walking leaves the ground with a fast push the way you're going. */
public class LongJumpModule extends Module {

    private final NumberSetting boost = add(new NumberSetting("Boost", "Horizontal speed at take-off, in blocks per tick", 0.9, 0.3, 3.0, 0.05));

    public LongJumpModule() {
        super("Long Jump", "A long horizontal boost when you jump", Category.RAGE);
    }

    @Override
    public void onPreMotion() {
        // Only at take-off: on the ground with jump held, walking somewhere.
        if (!mc.player.onGround() || !mc.player.input.keyPresses.jump() || !MoveUtil.isMoving()
                || mc.player.isInWater() || mc.player.isPassenger()) {
            return;
        }
        Vec3 push = MoveUtil.strafe(boost.get());
        mc.player.setDeltaMovement(push.x, mc.player.getDeltaMovement().y, push.z);
    }
}
