// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundAttackPacket: an attack on an entity, by id.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundAttackPacket(int entityId) implements Packet<Object> {
}
