// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundUseItemPacket: a use of the held item in the air, with the view rotation.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;

/**
 * The game's packet also carries a sequence number.
 */
public record ServerboundUseItemPacket(InteractionHand hand, float yRot, float xRot) implements Packet<Object> {
    public InteractionHand getHand() { return hand; }
}
