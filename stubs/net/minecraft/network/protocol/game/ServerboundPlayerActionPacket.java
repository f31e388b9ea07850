// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundPlayerActionPacket: a block-digging action on a block face.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;

public record ServerboundPlayerActionPacket(Action action, BlockPos pos, Direction direction) implements Packet<Object> {
    /**
     * The game's enum has more actions, such as dropping items and swapping hands.
     */
    public enum Action {
        START_DESTROY_BLOCK,
        ABORT_DESTROY_BLOCK,
        STOP_DESTROY_BLOCK
    }
}
