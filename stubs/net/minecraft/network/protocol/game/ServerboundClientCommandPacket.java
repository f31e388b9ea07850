// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundClientCommandPacket: the client asking to respawn or for its stats.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundClientCommandPacket(Action action) implements Packet<Object> {
    public enum Action {
        /**
         * The game's enum also has REQUEST_STATS.
         */
        PERFORM_RESPAWN
    }
}
