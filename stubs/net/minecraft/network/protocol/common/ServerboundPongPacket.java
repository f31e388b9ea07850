// Stand-in for Minecraft's net.minecraft.network.protocol.common.ServerboundPongPacket: the reply to a ping.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

public record ServerboundPongPacket(int id) implements Packet<Object> {
}
