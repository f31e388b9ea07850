// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetTimePacket: the world time the server sends every second.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * The game's packet also holds a flag for whether day time advances.
 */
public record ClientboundSetTimePacket(long gameTime, long dayTime) implements Packet<Object> {
}
