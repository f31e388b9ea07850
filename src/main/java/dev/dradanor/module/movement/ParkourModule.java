package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

import net.minecraft.world.phys.AABB;

public class ParkourModule extends Module {
    private final NumberSetting edgeDistance = add(new NumberSetting("Edge Distance", "How close to the edge to jump", 0.001, 0.001, 0.1, 0.001));

    public ParkourModule() {
        super("Parkour", "Jumps at the edges of blocks", Category.BASIC);
    }

    @Override
    public void onPreMotion() {
        if (!mc.player.onGround()
                || mc.options.keyJump.isDown()
                || mc.player.isShiftKeyDown()
                || mc.options.keyShift.isDown()) {
            return;
        }

        AABB boundingBox = mc.player.getBoundingBox().move(0, -0.5, 0).inflate(-edgeDistance.get(), 0, -edgeDistance.get());
        if (mc.level.getBlockCollisions(mc.player, boundingBox).iterator().hasNext()) {
            return;
        }

        mc.player.jumpFromGround();
    }
}
