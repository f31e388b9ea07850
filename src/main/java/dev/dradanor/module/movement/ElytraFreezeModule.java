package dev.dradanor.module.movement;

import dev.dradanor.event.PacketEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.phys.Vec3;

public class ElytraFreezeModule extends Module {

    private final BoolSetting cancelPackets = add(new BoolSetting("Cancel Packets", "Stop sending position updates while frozen", false));

    public ElytraFreezeModule() {
        super("Elytra Freeze", "Freezes you in place while gliding", Category.RAGE);
    }

    public Vec3 modifyGliding(final Vec3 velocity) {
        return isEnabled() ? Vec3.ZERO : velocity;
    }

    @Override
    public void onPacketSend(final PacketEvent event) {
        if (!cancelPackets.get() || !mc.player.isFallFlying()) {
            return;
        }

        if (event.getPacket() instanceof ServerboundMovePlayerPacket packet && packet.hasPosition()) {
            event.cancel();
        }
    }
}
