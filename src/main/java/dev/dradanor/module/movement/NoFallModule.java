package dev.dradanor.module.movement;

import dev.dradanor.event.PacketEvent;
import dev.dradanor.mixin.PlayerMoveC2SPacketAccessor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;

public class NoFallModule extends Module {

    public NoFallModule() {
        super("No Fall", "Prevents fall damage", Category.RAGE);
    }

    @Override
    public void onPacketSend(PacketEvent event) {
        if (!(event.getPacket() instanceof ServerboundMovePlayerPacket packet)) return;
        if (mc.player.isFallFlying() || mc.player.getAbilities().flying
                || mc.player.fallDistance <= 2.0) return;

        ((PlayerMoveC2SPacketAccessor) packet).dradanor$setOnGround(true);
    }
}
