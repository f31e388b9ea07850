package dev.dradanor.module.hud;

import com.mojang.blaze3d.platform.NativeImage;
import dev.dradanor.DradaNor;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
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
    /** A new track's cover is asked for this many times, a second apart, as Windows may send it late. */
    private static final int ART_TRIES = 5;
    /** Stands for "no cover": the textures are dropped when it is taken up. */
    private static final WindowsMedia.Art NO_ART = new WindowsMedia.Art(0, 0, new int[0]);

    private static final Set<Object> OWNERS = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The reader's stop flag, or null while nobody holds the source. */
    private static AtomicBoolean reading;
    private static volatile WindowsMedia.Track track;
    /** A control method waiting for the reader thread, or -1. */
    private static final AtomicInteger control = new AtomicInteger(-1);
    /** A cover read but not yet uploaded, or null when the textures are up to date. */
    private static final AtomicReference<WindowsMedia.Art> art = new AtomicReference<>();
    /** Whether ART and ROUND_ART hold the cover; only touched on the render thread. */
    private static boolean artShown;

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
        control.set(-1);
        art.set(NO_ART);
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

    /** Uploads a newly read cover to ART and ROUND_ART; whether there is one to draw. Render thread only. */
    static boolean prepareArt() {
        WindowsMedia.Art cover = art.getAndSet(null);
        if (cover != null) {
            TextureManager textures = Minecraft.getInstance().getTextureManager();
            artShown = cover != NO_ART;
            if (artShown) {
                upload(textures, ART, cover, false);
                upload(textures, ROUND_ART, cover, true);
            } else {
                textures.release(ART);
                textures.release(ROUND_ART);
            }
        }
        return artShown && track != null;
    }

    /** Puts the cover in a texture, cut to a circle when {@code round}, with a soft one-pixel edge. */
    private static void upload(TextureManager textures, Identifier id, WindowsMedia.Art cover, boolean round) {
        int width = cover.width(), height = cover.height();
        NativeImage image = new NativeImage(width, height, false);
        double radius = Math.min(width, height) / 2.0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = cover.pixels()[y * width + x];
                if (round) {
                    // Measured from the pixel's centre: a pixel straddling the edge gets half its alpha.
                    double edge = radius - Math.hypot(x + 0.5 - width / 2.0, y + 0.5 - height / 2.0) + 0.5;
                    int alpha = (int) Math.round((argb >>> 24) * Math.clamp(edge, 0, 1));
                    argb = alpha << 24 | argb & 0xFFFFFF;
                }
                image.setPixel(x, y, argb);
            }
        }
        DynamicTexture texture = new DynamicTexture(() -> "dradanor media art", image);
        textures.register(id, texture);
        texture.upload();
    }

    /** Presses a media key of the session (one of WindowsMedia's control methods). */
    static synchronized void control(int method) {
        if (reading != null) control.set(method);
    }

    /** The reader: all calls into Windows stay on this one thread. */
    private static void read(AtomicBoolean running) {
        WindowsMedia media = new WindowsMedia();
        try {
            if (!media.open()) return;
            String coverFor = null;
            int tries = 0;
            for (long polls = 0; running.get(); polls++) {
                int method = control.getAndSet(-1);
                if (method >= 0) media.control(method);
                WindowsMedia.Track now = media.track();
                String playing = now == null ? null : now.artist() + "\n" + now.title();
                if (!Objects.equals(playing, coverFor)) {
                    coverFor = playing;
                    tries = 0;
                }
                // A track's cover is read once it starts, then once a second while it has none.
                WindowsMedia.Art cover = null;
                boolean readArt = playing != null && tries < ART_TRIES && (tries == 0 || polls % (1000 / POLL) == 0);
                if (readArt) {
                    cover = media.art();
                    tries = cover == null ? tries + 1 : ART_TRIES;
                }
                // Under the lock release takes, so a released source never gets a track again.
                synchronized (MediaSource.class) {
                    if (running.get()) {
                        track = now;
                        if (readArt) art.set(cover == null ? NO_ART : cover);
                    }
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
