package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SafeWalkModule extends Module {
    // Only stop at drops at least this deep
    private final NumberSetting fallDistance = add(new NumberSetting("Fall Distance", "Only stop at drops at least this deep", 1, 1, 20, 1));

    public SafeWalkModule() {
        super("Safe Walk", "Stops you from walking off edges", Category.BASIC);
    }

    // Whether the player should be kept from walking off the current ledge
    public boolean shouldClip() {
        if (!isEnabled() || mc.player == null || mc.level == null) {
            return false;
        }

        int minDistance = fallDistance.getInt();
        if (minDistance <= 1) {
            return true;
        }

        Vec3 feet = mc.player.position();
        BlockHitResult hit = mc.level.clip(new ClipContext(feet, new Vec3(feet.x, mc.level.getMinY(), feet.z), ClipContext.Block.COLLIDER, ClipContext.Fluid.WATER, mc.player));
        if (hit.getType() == HitResult.Type.MISS) {
            // No floor at all, so definitely a fall far deeper than the limit
            return true;
        }

        return feet.y - (hit.getBlockPos().getY() + 1) >= minDistance;
    }
}
