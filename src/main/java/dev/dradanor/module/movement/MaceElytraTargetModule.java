package dev.dradanor.module.movement;

import dev.dradanor.DradaNor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.PlaceUtil;
import dev.dradanor.util.Rotation;
import dev.dradanor.util.TargetUtil;

import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public class MaceElytraTargetModule extends Module {

    private static final int ROTATION_PRIORITY = 70;

    private final NumberSetting range = add(new NumberSetting(
            "Range", "How far away targets can be", 96, 8, 256, 1));
    private final NumberSetting height = add(new NumberSetting(
            "Height", "Blocks above the target to drop from", 15, 4, 50, 1));
    private final NumberSetting dropRadius = add(new NumberSetting(
            "Drop Radius", "Stop gliding this close horizontally", 2.0, 0.5, 6.0, 0.5));
    private final NumberSetting hitRange = add(new NumberSetting(
            "Hit Range", "Mace reach", 3.5, 1.0, 6.0, 0.1));
    private final NumberSetting turnSpeed = add(new NumberSetting(
            "Turn Speed", "Max degrees turned per tick", 25, 1, 180, 1));
    private final EnumSetting<InventoryUtil.SwitchMode> switchMode = add(new EnumSetting<>(
            "Switch", "How to switch to the mace", InventoryUtil.SwitchMode.SILENT));

    private Player target;
    private boolean dropping;

    public MaceElytraTargetModule() {
        super("Mace Elytra Target", "Elytra dives onto players with a mace smash", Category.RAGE);
    }

    @Override
    protected void onDisable() {
        target = null;
        dropping = false;
    }

    @Override
    public void onPreMotion() {
        if (mc.player.onGround()) dropping = false;

        target = TargetUtil.closestPlayer(range.get());
        if (target == null) return;

        if (mc.player.isFallFlying()) {
            Vec3 above = target.position().add(0, height.get(), 0);
            double horizontal = Math.hypot(above.x - mc.player.getX(), above.z - mc.player.getZ());
            if (horizontal <= dropRadius.get() && mc.player.getY() > target.getY() + 3) {
                // Cut the glide and start falling onto the target
                mc.getConnection().send(new ServerboundPlayerCommandPacket(
                        mc.player, ServerboundPlayerCommandPacket.Action.START_FALL_FLYING));
                mc.player.stopFallFlying();
                dropping = true;
            } else {
                DradaNor.getRotations().request(
                        Rotation.between(mc.player.getEyePosition(), above),
                        ROTATION_PRIORITY, turnSpeed.getFloat(), true);
            }
        } else if (dropping) {
            // No longer gliding, steer the fall toward the target
            Vec3 center = target.getBoundingBox().getCenter();
            Vec3 toward = center.subtract(mc.player.position());
            mc.player.setDeltaMovement(
                    Math.max(-0.3, Math.min(0.3, toward.x * 0.2)),
                    mc.player.getDeltaMovement().y,
                    Math.max(-0.3, Math.min(0.3, toward.z * 0.2)));
        }
    }

    @Override
    public void onTick() {
        if (!dropping || target == null || mc.player.isFallFlying() || mc.player.fallDistance < 1.5) return;
        if (mc.player.getEyePosition().distanceTo(target.getBoundingBox().getCenter()) > hitRange.get()) return;

        int slot = InventoryUtil.findHotbar(stack -> stack.is(Items.MACE));
        if (slot < 0) return;

        Player victim = target;
        boolean hit = InventoryUtil.withSlot(slot, switchMode.get(), () -> {
            PlaceUtil.lookAt(victim.getBoundingBox().getCenter());
            mc.gameMode.attack(mc.player, victim);
            mc.player.swing(InteractionHand.MAIN_HAND);
        });
        if (hit) dropping = false;
    }
}
