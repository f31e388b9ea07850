package dev.dradanor.module.combat;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.EnumSetting;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;

/**
 * Sends fall offsets right before a hit so the server counts the attack as a critical.
 * Strict sends three offsets, Packet sends two.
 */
public class CriticalsModule extends Module {

    public enum Mode { PACKET, STRICT }

    private final EnumSetting<Mode> mode = add(new EnumSetting<>("Mode", "Which offsets to send", Mode.PACKET));

    public CriticalsModule() {
        super("Criticals", "Turns every hit into a critical hit", Category.ATTACK);
    }

    @Override
    public String getInfo() {
        return mode.getDisplayName();
    }

    @Override
    public void onPreAttack(Entity target) {
        if (!(target instanceof LivingEntity) || target instanceof EndCrystal) return;
        if (!mc.player.onGround() || mc.player.isInWater() || mc.player.isInLava()
                || mc.player.onClimbable() || mc.player.isPassenger()) {
            return;
        }

        double[] offsets = mode.is(Mode.STRICT)
                ? new double[]{0.11, 0.1100013579, 0.0000013579}
                : new double[]{0.0625, 0.0};

        for (double offset : offsets) {
            mc.getConnection().send(new ServerboundMovePlayerPacket.Pos(mc.player.getX(), mc.player.getY() + offset,
                    mc.player.getZ(), false, mc.player.horizontalCollision));
        }
    }
}
