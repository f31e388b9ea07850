package dev.dradanor.module.hud;

import dev.dradanor.DradaNor;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.resources.Identifier;

/**
 * What the PC is playing, shared by the HUD pieces that show it. It is read from the Windows
 * media session on a thread of its own while at least one owner holds it, since a read may wait
 * on Windows for a while; elsewhere nothing is ever playing.
 */
final class MediaSource {

    /** The cover art, square and rounded; drawable once {@link #prepareArt()} says so. */
    static final Identifier ART = Identifier.fromNamespaceAndPath("dradanor", "media/art");
    static final Identifier ROUND_ART = Identifier.fromNamespaceAndPath("dradanor", "media/round_art");

    /** How often the session is read. */
    private static final long POLL = 250;

    private static final Set<Object> OWNERS = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The reader's stop flag, or null while nobody holds the source. */
    private static AtomicBoolean reading;
    private static volatile WindowsMedia.Track track;
    /** A control method waiting for the reader thread, or -1. */
    private static final AtomicInteger control = new AtomicInteger(-1);

    private MediaSource() {
    }

    /** Starts reading for this owner; each acquire needs its release. */
    static synchronized void acquire(Object owner) {
        if (!OWNERS.add(owner) || reading != null || !WindowsMedia.supported()) return;
        AtomicBoolean running = new AtomicBoolean(true);
        reading = running;
        Thread thread = new Thread(() -> read(running), "dradanor media");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops reading once the last owner has let go. */
    static synchronized void release(Object owner) {
        if (!OWNERS.remove(owner) || !OWNERS.isEmpty()) return;
        if (reading != null) reading.set(false);
        reading = null;
        track = null;
    }

    /** The track playing now, or null when nothing is. */
    static WindowsMedia.Track track() {
        return track;
    }

    /** Seconds into the track now: its last known position, moved on by the time since if playing. */
    static double position(WindowsMedia.Track track) {
        double position = track.position();
        if (track.playing()) position += (System.currentTimeMillis() - track.updated()) / 1000.0;
        return track.length() > 0 ? Math.clamp(position, 0, track.length()) : Math.max(0, position);
    }

    /** Whether the cover art is ready to draw; it isn't read yet. */
    static boolean prepareArt() {
        return false;
    }

    /** Presses a media key of the session (one of WindowsMedia's control methods). */
    static void control(int method) {
        if (reading != null) control.set(method);
    }

    /** The reader: all calls into Windows stay on this one thread. */
    private static void read(AtomicBoolean running) {
        WindowsMedia media = new WindowsMedia();
        try {
            if (!media.open()) return;
            while (running.get()) {
                int method = control.getAndSet(-1);
                if (method >= 0) media.control(method);
                WindowsMedia.Track now = media.track();
                // Under the lock release takes, so a released source never gets a track again.
                synchronized (MediaSource.class) {
                    if (running.get()) track = now;
                }
                Thread.sleep(POLL);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException | LinkageError e) {
            DradaNor.LOGGER.warn("Could not read the media session", e);
        } finally {
            media.close();
        }
    }
}
