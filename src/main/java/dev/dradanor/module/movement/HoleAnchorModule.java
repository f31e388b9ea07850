package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.HoleUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class HoleAnchorModule extends Module {

    private final NumberSetting depth = add(new NumberSetting(
            "Depth", "How far below you a hole can be", 3, 1, 6, 1));
    private final BoolSetting lookingDown = add(new BoolSetting(
            "Looking Down", "Only anchor while looking downwards", false));
    private final NumberSetting pitch = add(new NumberSetting(
            "Pitch", "Minimum downward pitch", 60, 0, 90, 1)).visibleWhen(lookingDown::get);
    private final BoolSetting pull = add(new BoolSetting(
            "Pull", "Also speed up the fall into the hole", true));

    public HoleAnchorModule() {
        super("Hole Anchor", "Stops you over holes so you drop into them", Category.BASIC);
    }

    @Override
    public void onTick() {
        if (lookingDown.get() && mc.player.getXRot() < pitch.get()) return;

        BlockPos feet = mc.player.blockPosition();
        if (HoleUtil.isHole(feet)) return;

        // Find the nearest hole directly below, bailing out if solid ground is hit first
        for (int i = 1; i <= depth.getInt(); i++) {
            BlockPos below = feet.below(i);
            if (!mc.level.getBlockState(below).getCollisionShape(mc.level, below).isEmpty()) {
                return;
            }
            if (HoleUtil.isHole(below)) {
                Vec3 center = Vec3.atBottomCenterOf(below);
                Vec3 velocity = mc.player.getDeltaMovement();
                double y = pull.get() ? Math.min(velocity.y, -0.4) : velocity.y;
                mc.player.setDeltaMovement(
                        (center.x - mc.player.getX()) * 0.5,
                        y,
                        (center.z - mc.player.getZ()) * 0.5);
                return;
            }
        }
    }
}
