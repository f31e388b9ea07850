// Stand-in for Fabric's net.fabricmc.fabric.api.networking.v1.PacketSender: sends packets over a connection.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.Packet;

@FunctionalInterface
public interface PacketSender {
    void sendPacket(Packet<?> packet);
}
