package dev.dradanor.module.movement;

import dev.dradanor.event.PacketEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

import net.minecraft.network.protocol.game.ClientboundExplodePacket;

/**
 * When a blast (a wind charge at your feet) throws you upward, adds to the upward part of the
 * push, so the hop goes higher.
 */
public class WindHopModule extends Module {

    private final NumberSetting multiplier = add(new NumberSetting("Multiplier", "How many times the blast's upward push", 1.8, 1.0, 5.0, 0.1));

    public WindHopModule() {
        super("Wind Hop", "A higher hop from a wind charge", Category.RAGE);
    }

    @Override
    public void onPacketReceive(PacketEvent event) {
        if (!(event.getPacket() instanceof ClientboundExplodePacket explode)) return;
        explode.playerKnockback().ifPresent(push -> {
            if (push.y <= 0) return;
            double extra = push.y * (multiplier.get() - 1);
            // The game adds the push itself on the game thread; the extra is added beside it there.
            mc.execute(() -> {
                if (mc.player != null) mc.player.setDeltaMovement(mc.player.getDeltaMovement().add(0, extra, 0));
            });
        });
    }
}
