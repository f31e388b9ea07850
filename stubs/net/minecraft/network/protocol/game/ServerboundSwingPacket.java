// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundSwingPacket: an arm swing of one hand.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;

public record ServerboundSwingPacket(InteractionHand hand) implements Packet<Object> {
}
