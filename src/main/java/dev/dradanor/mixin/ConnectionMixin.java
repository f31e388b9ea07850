package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.event.PacketEvent;
import dev.dradanor.util.TickRate;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Packets in from the server (on the network thread) and out to it; either may be cancelled. */
@Mixin(Connection.class)
public abstract class ConnectionMixin {

    @Inject(method = "genericsFtw", at = @At("HEAD"), cancellable = true)
    private static void dradanor$receive(Packet<?> packet, PacketListener listener, CallbackInfo ci) {
        // World-time packets feed the server tick-rate estimate.
        TickRate.onPacket(packet);
        if (DradaNor.getModules().onPacketReceive(new PacketEvent(packet))) ci.cancel();
    }

    @Inject(method = "send(Lnet/minecraft/network/protocol/Packet;)V", at = @At("HEAD"), cancellable = true)
    private void dradanor$send(Packet<?> packet, CallbackInfo ci) {
        if (DradaNor.getModules().onPacketSend(new PacketEvent(packet))) ci.cancel();
    }
}
