// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundExplodePacket: an explosion, with the push it gives this player, if any.
package net.minecraft.network.protocol.game;

import java.util.Optional;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.phys.Vec3;

/** The game adds {@code playerKnockback} to the player's velocity when it handles the packet. */
public record ClientboundExplodePacket(Vec3 center, Optional<Vec3> playerKnockback) implements Packet<Object> {
}
