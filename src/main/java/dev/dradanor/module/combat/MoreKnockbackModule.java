package dev.dradanor.module.combat;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Restarts sprinting before each hit on a living entity so it deals sprint knockback. */
public class MoreKnockbackModule extends Module {

    public MoreKnockbackModule() {
        super("More Knockback", "Every hit deals sprint knockback", Category.ATTACK);
    }

    @Override
    public void onPreAttack(Entity target) {
        if (!(target instanceof LivingEntity) || mc.player.input.getMoveVector().lengthSquared() == 0) return;

        if (mc.player.isSprinting()) {
            mc.getConnection().send(new ServerboundPlayerCommandPacket(
                mc.player, ServerboundPlayerCommandPacket.Action.STOP_SPRINTING));
        }
        mc.getConnection().send(new ServerboundPlayerCommandPacket(
            mc.player, ServerboundPlayerCommandPacket.Action.START_SPRINTING));
        mc.player.setSprinting(true);
    }
}
