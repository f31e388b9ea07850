// Stand-in for Minecraft's net.minecraft.network.protocol.common.ServerboundKeepAlivePacket: the reply to a keep-alive.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

public record ServerboundKeepAlivePacket(long id) implements Packet<Object> {
}
