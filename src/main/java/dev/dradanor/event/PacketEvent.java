/*
 * Carries one packet past every module; cancelling only ever turns on, so once any module cancels,
 * the packet stays cancelled.
 */
package dev.dradanor.event;

import net.minecraft.network.protocol.Packet;

/** A packet on its way in or out; any module may cancel it. */
public class PacketEvent {

    private final Packet<?> packet;
    private boolean cancelled;

    public PacketEvent(Packet<?> packet) {
        this.packet = packet;
    }

    public Packet<?> getPacket() { return packet; }

    public void cancel() { cancelled = true; }

    public boolean isCancelled() { return cancelled; }
}
