/*
 * Draws a fixed-size HUD panel for the track MediaSource reports: cover art or a placeholder note,
 * the title and artist trimmed to fit, a play or pause mark, and a progress bar with elapsed and
 * total time. Enabling the module acquires MediaSource and disabling releases it. Bound keys send
 * play/pause and skip commands through MediaSource.control. While nothing is playing, the width is
 * 0 outside the editor, so the panel takes no space; in the editor, placeholder text fills it
 * instead.
 */
package dev.dradanor.module.hud;

import dev.dradanor.gui.Glass;
import dev.dradanor.gui.Theme;
import dev.dradanor.setting.KeySetting;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;

public class MediaPlayerModule extends HudElement {
    // Widget size in GUI pixels.
    private static final int WIDTH = 170, HEIGHT = 46;

    private final KeySetting playPause = add(new KeySetting("Play Pause Key", "Press to play or pause", -1));
    private final KeySetting next = add(new KeySetting("Next Key", "Press to skip to the next track", -1));
    private final KeySetting previous = add(new KeySetting("Previous Key", "Press to go back a track", -1));

    public MediaPlayerModule() {
        super("Media Player", "Shows what's playing on your PC, with play and skip keys", 50, 4);
    }

    @Override
    protected void onEnable() {
        MediaSource.acquire(this);
    }

    @Override
    protected void onDisable() {
        MediaSource.release(this);
    }

    @Override
    public void onKey(int key) {
        // The keys are checked in this order, so if two settings share a key, only the first match
        // sends its command.
        if (playPause.is(key)) MediaSource.control(WindowsMedia.TOGGLE_PLAY_PAUSE);
        else if (next.is(key)) MediaSource.control(WindowsMedia.SKIP_NEXT);
        else if (previous.is(key)) MediaSource.control(WindowsMedia.SKIP_PREVIOUS);
    }

    /** Whether a track is worth showing at all: no empty bar while idle. */
    private boolean active() {
        return MediaSource.track() != null;
    }

    @Override
    public int width(boolean editing) {
        // Only the width drops to 0 when idle; the height stays HEIGHT.
        return editing || active() ? WIDTH : 0;
    }

    @Override
    public int height(boolean editing) {
        return HEIGHT;
    }

    @Override
    protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
        WindowsMedia.Track track = MediaSource.track();
        boolean active = track != null;
        if (!active && !editing) return;
        Glass.draw(context, left, top, left + WIDTH, top + HEIGHT, 6, backgroundColor(Theme.panel()), true);

        String title = active ? track.title() : "Nothing playing";
        String artist = active ? track.artist() : "Play something on your PC";
        boolean playing = active && track.playing();

        int artSize = 34;
        // The art is blitted only when prepareArt returns true; otherwise a translucent rounded
        // square with a note stands in its place.
        if (active && MediaSource.prepareArt()) {
            context.blit(RenderPipelines.GUI_TEXTURED, MediaSource.ART, left + 6, top + 6, 0, 0, artSize, artSize, artSize, artSize);
        } else {
            Glass.rounded(context, left + 6, top + 6, left + 6 + artSize, top + 6 + artSize, 4, 0x40FFFFFF);
            context.text(mc.font, "\u266a", left + 6 + artSize / 2 - 3, top + 6 + artSize / 2 - 4, textColor());
        }

        int textLeft = left + 46, textWidth = WIDTH - 52;
        // The title gets 10 pixels less than the artist (108 against 118) to leave room for the
        // mark at the right end of its line.
        context.text(mc.font, fit(title, textWidth - 10), textLeft, top + 6, textColor());
        context.text(mc.font, fit(artist, textWidth), textLeft, top + 17, mutedColor());
        // Playing/paused indicator on the title line's right edge.
        String mark = playing ? "\u25b6" : "\u2161";
        context.text(mc.font, mark, left + WIDTH - 6 - mc.font.width(mark), top + 6, playing ? accentColor() : mutedColor());

        if (active) {
            double length = track.length();
            double position = MediaSource.position(track);
            int barTop = top + HEIGHT - 9;
            Glass.rounded(context, textLeft, barTop, left + WIDTH - 6, barTop + 3, 1, 0x40FFFFFF);
            if (length > 0) {
                // The bar runs from textLeft to 6 pixels short of the right edge, which is 118
                // pixels; at 30 s of 120 s that is 29.5, rounded to 30 filled pixels.
                int filled = textLeft + (int) Math.round((left + WIDTH - 6 - textLeft) * position / length);
                if (filled > textLeft) Glass.rounded(context, textLeft, barTop, filled, barTop + 3, 1, accentColor());
                String times = clock(position) + " / " + clock(length);
                // The times are drawn at 70% size, and push/pop keeps that scale from affecting
                // later drawing.
                context.pose().pushMatrix();
                context.pose().translate(textLeft, barTop - 7);
                context.pose().scale(0.7f, 0.7f);
                context.text(mc.font, times, 0, 0, mutedColor());
                context.pose().popMatrix();
            }
        }
    }

    private String fit(String text, int width) {
        if (mc.font.width(text) <= width) return text;
        // The text is cut to the width minus the ellipsis's width, so the text with "..." still
        // fits.
        return mc.font.plainSubstrByWidth(text, width - mc.font.width("...")) + "...";
    }

    private static String clock(double seconds) {
        // Fractions are dropped and the minutes aren't capped: 125.9 s gives "2:05" and 3600 s
        // gives "60:00".
        int total = (int) seconds;
        return String.format(Locale.ROOT, "%d:%02d", total / 60, total % 60);
    }
}
