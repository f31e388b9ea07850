package dev.dradanor.module.movement;

import dev.dradanor.DradaNor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.Rotation;
import dev.dradanor.util.TargetUtil;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ElytraTargetModule extends Module {

    private static final int ROTATION_PRIORITY = 60;

    private final NumberSetting range = add(new NumberSetting("Range", "How far away targets can be", 64, 8, 256, 1));
    private final NumberSetting turnSpeed = add(new NumberSetting("Turn Speed", "Max degrees turned per tick", 20, 1, 180, 1));
    private final NumberSetting heightOffset = add(new NumberSetting("Height Offset", "Aim this many blocks above the target", 0, -5, 30, 0.5));

    public ElytraTargetModule() {
        super("Elytra Target", "Flies your elytra towards players", Category.RAGE);
    }

    @Override
    public void onPreMotion() {
        if (!mc.player.isFallFlying()) {
            return;
        }

        final Player target = TargetUtil.closestPlayer(range.get());
        if (target == null) {
            return;
        }

        final Vec3 aim = target.getBoundingBox().getCenter().add(0, heightOffset.get(), 0);
        final Rotation rotation = Rotation.between(mc.player.getEyePosition(), aim);

        DradaNor.getRotations().request(rotation, ROTATION_PRIORITY, turnSpeed.getFloat(), true);
    }
}
