// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundPlayerInputPacket: the movement keys held.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.Input;

public record ServerboundPlayerInputPacket(Input input) implements Packet<Object> {
}
