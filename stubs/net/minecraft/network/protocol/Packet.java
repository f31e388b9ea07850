// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: the common type of every game packet.
package net.minecraft.network.protocol;

/**
 * A packet sent to or received from the server. {@code T} names the listener that handles it in the
 * game; the stand-in does not dispatch packets, so the packets here use {@code Object}.
 */
public interface Packet<T> {
}
