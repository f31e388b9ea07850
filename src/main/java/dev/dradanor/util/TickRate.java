package dev.dradanor.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;

/**
 * The server's ticks per second, estimated from when the world-time packets arrive: the server
 * sends one every 20 of its ticks, so at full speed they come one second apart.
 */
public final class TickRate {

    /** Ticks between two world-time packets. */
    private static final float TICKS_PER_UPDATE = 20.0F;
    /** How many of the latest intervals are averaged. */
    private static final int SAMPLES = 10;

    private static final float[] rates = new float[SAMPLES];
    private static int count;
    private static int next;
    private static long lastArrival = -1;
    private static ClientLevel lastLevel;

    private TickRate() {
    }

    /** Notes a received packet; the packet hook hands in every one, only world-time packets count. */
    public static void onPacket(Packet<?> packet) {
        if (packet instanceof ClientboundSetTimePacket) onTimeUpdate(System.nanoTime());
    }

    /** Notes a world-time packet that arrived at {@code nanos} ({@link System#nanoTime()}). */
    static synchronized void onTimeUpdate(long nanos) {
        // A new world starts the count again, so the time spent joining isn't taken for lag.
        ClientLevel level = Minecraft.getInstance().level;
        if (level != lastLevel) {
            lastLevel = level;
            count = 0;
            next = 0;
            lastArrival = -1;
        }
        if (lastArrival >= 0) {
            double seconds = (nanos - lastArrival) / 1_000_000_000.0;
            if (seconds > 0) {
                rates[next] = (float) Math.max(0, Math.min(20, TICKS_PER_UPDATE / seconds));
                next = (next + 1) % SAMPLES;
                count = Math.min(count + 1, SAMPLES);
            }
        }
        lastArrival = nanos;
    }

    /** The average ticks per second over the latest intervals, 20 until two packets have come in this world. */
    public static synchronized float getTps() {
        if (count == 0 || Minecraft.getInstance().level != lastLevel) return 20.0F;
        float sum = 0;
        for (int i = 0; i < count; i++) sum += rates[i];
        return sum / count;
    }
}
