package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.MoveUtil;

public class SpiderModule extends Module {
    private final NumberSetting speed = add(new NumberSetting("Speed", "Climb speed in blocks per tick", 0.2, 0.05, 1.0, 0.01));

    public SpiderModule() {
        super("Spider", "Climb walls like a spider", Category.RAGE);
    }

    @Override
    public void onTick() {
        if (!mc.player.horizontalCollision || !MoveUtil.isMoving()) return;

        mc.player.setDeltaMovement(mc.player.getDeltaMovement().x, speed.get(), mc.player.getDeltaMovement().z);
    }
}
