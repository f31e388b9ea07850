// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundUseItemOnPacket: a use of the held item on a block face.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The game's packet also carries a sequence number.
 */
public record ServerboundUseItemOnPacket(InteractionHand hand, BlockHitResult hitResult) implements Packet<Object> {
}
