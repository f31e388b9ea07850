// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the connection; records what is sent and holds the tab list.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
    private final List<Packet<?>> sentPackets = new ArrayList<>();
    private final List<String> sentChat = new ArrayList<>();
    private final Map<UUID, PlayerInfo> playerInfos = new LinkedHashMap<>();

    /** Sends a packet to the server: here it is recorded. */
    public void send(Packet<?> packet) {
        sentPackets.add(packet);
    }

    /** Sends a chat message as the player: here it is recorded. */
    public void sendChat(String message) {
        sentChat.add(message);
    }

    /** Sends a command (without its slash) as the player: here it is recorded among the chat, with the slash. */
    public void sendCommand(String command) {
        sentChat.add("/" + command);
    }

    /** The packets sent so far, oldest first (the list itself, so a test may clear it). */
    public List<Packet<?>> getSentPackets() {
        return sentPackets;
    }

    /** The chat messages sent so far, oldest first. */
    public List<String> getSentChat() {
        return sentChat;
    }

    /** The tab-list entry of a player, or null when they are not listed. */
    public PlayerInfo getPlayerInfo(UUID id) {
        return playerInfos.get(id);
    }

    /** Host side: lists a player, as the server's player-info packet does. */
    public void addPlayerInfo(PlayerInfo info) {
        playerInfos.put(info.getProfile().id(), info);
    }
}
