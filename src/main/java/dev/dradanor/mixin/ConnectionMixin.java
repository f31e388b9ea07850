package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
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
        if (DradaNor.onPacketReceive(packet)) ci.cancel();
    }

    @Inject(method = "send(Lnet/minecraft/network/protocol/Packet;)V", at = @At("HEAD"), cancellable = true)
    private void dradanor$send(Packet<?> packet, CallbackInfo ci) {
        if (DradaNor.onPacketSend(packet)) ci.cancel();
    }
}
