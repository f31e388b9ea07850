package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Gets you off the elytra before you hit the ground: once solid ground is within the set height
 * below you while gliding, stops the glide and brakes, so you drop the last blocks without harm.
 */
public class AutoLandModule extends Module {

    private final NumberSetting height = add(new NumberSetting("Height", "Stop gliding this many blocks above the ground", 2, 1, 3, 0.5));

    public AutoLandModule() {
        super("Auto Land", "Leaves the elytra safely near the ground", Category.AUTO);
    }

    @Override
    public void onTick() {
        if (!mc.player.isFallFlying() || mc.player.getDeltaMovement().y > 0 || !groundWithin(height.get())) return;
        mc.player.stopFallFlying();
        Vec3 v = mc.player.getDeltaMovement();
        mc.player.setDeltaMovement(v.x * 0.3, Math.max(v.y, -0.3), v.z * 0.3);
        mc.player.fallDistance = 0;
    }

    private boolean groundWithin(double blocks) {
        BlockPos feet = mc.player.blockPosition();
        for (int i = 0; i <= Math.ceil(blocks); i++) {
            BlockPos pos = feet.below(i);
            if (mc.level.getBlockState(pos).blocksMotion() && mc.player.getY() - (pos.getY() + 1) <= blocks) return true;
        }
        return false;
    }
}
