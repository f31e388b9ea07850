package dev.dradanor.module.hud;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.gui.Theme;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.Mc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Shows the lyrics of whatever's playing, one word at a time in 3D space
 * in front of the player.
 */
public class LyricsModule extends HudElement {
    public enum Palette { THEME, STATIC, PASTEL, RAINBOW }
    // Upper row, lower row, then the middle: every other burst steps up or
    // down, so consecutive neighbours can't sit on the same height.
    private static final int[] ROWS = {0, 2, 1};
    /** How long a burst takes to fade out before it's gone. */
    private static final float FADE = 0.3f;
    /**
     * Longest a line waits for the next one after its last word, unless
     * Hold asks for longer.
     */
    private static final double LONGEST_STAY = 6.0;
    /**
     * Slider minima for the box: the editor's resize handle pins here, so
     * the slider can describe every layout the handle can produce.
     */
    private static final double MIN_WIDTH = 15, MIN_HEIGHT = 10;
    /** How long a status message ('Finding lyrics...') stays on screen. */
    private static final long STATUS_TIME = 4000;
    /** Distance between stacked 3D layers: keeps them from z-fighting. */
    private static final float LAYER_GAP = 0.35f;

    /**
     * Lines start this many blocks in front of the camera; the same value sets the world size of a
     * screen pixel in drawLines.
     */
    private final NumberSetting distance = add(new NumberSetting("Distance", "How many blocks away lines start", 6, 2, 30, 0.5));
    /**
     * The visibility check names the field declared below as this.stayInWorld, because a plain
     * forward reference inside a field initializer, lambda included, does not compile. The lambda
     * only runs after construction.
     */
    private final NumberSetting follow = add(new NumberSetting("Follow", "How much lines move with you, in percent of how far you move; 0 stays put, 100 keeps the same distance", 70, 0, 100, 1)).visibleWhen(() -> this.stayInWorld.get());
    private final BoolSetting stayInWorld = add(new BoolSetting("Stay In World", "Lines stay where they appeared as you move and look around; off, they stay in front of you", true));
    private final BoolSetting throughBlocks = add(new BoolSetting("Through Blocks", "Show lines even with blocks in the way", true));
    // The box size, in percent of the screen.
    private final NumberSetting areaWidth = add(new NumberSetting("Width", "How wide the box is, in percent of the screen; or drag its corner while the ClickGUI is open", 45, MIN_WIDTH, 100, 0.5));
    private final NumberSetting areaHeight = add(new NumberSetting("Height", "How tall the box is, in percent of the screen; text grows and shrinks with it", 30, MIN_HEIGHT, 100, 0.5));
    private final NumberSetting textSize = add(new NumberSetting("Text Size", "How much of its row each line fills; long lines shrink to fit the box", 0.8, 0.3, 1, 0.05));
    private final EnumSetting<LyricFont> font = add(new EnumSetting<>("Font", "Which font to use", LyricFont.INTER_BOLD));
    private final BoolSetting uppercase = add(new BoolSetting("Uppercase", "All capitals", false));
    private final NumberSetting offset = add(new NumberSetting("Offset", "Nudge the timing, in seconds, if lyrics run early or late; higher shows them sooner", 0, -5, 5, 0.05));
    private final NumberSetting tilt = add(new NumberSetting("Tilt", "How far lines turn in 3D, in degrees", 6, 0, 30, 1));
    private final NumberSetting bounce = add(new NumberSetting("Bounce", "How hard words bounce as they land", 1, 0, 3, 0.05));
    private final NumberSetting hold = add(new NumberSetting("Hold", "How many seconds a line stays after its last word", 1.2, 0.2, 5, 0.1));
    private final NumberSetting animation = add(new NumberSetting("Animation Speed", "How quickly words pop in", 1, 0.25, 3, 0.05));
    private final BoolSetting hidePaused = add(new BoolSetting("Hide When Paused", "Show nothing while the song is paused", true));
    private final BoolSetting extraSources = add(new BoolSetting("Extra Sources", "Also look on NetEase, QQ Music and Genius, not just LRCLIB; finds far more songs, and sends them the song's name", true));
    private final BoolSetting guessTiming = add(new BoolSetting("Guess Timing", "When a song only has untimed lyrics, spread them across it; they'll drift out of time with the singing", true));

    private final BoolSetting status = add(new BoolSetting("Status Text", "Say when lyrics are loading or can't be found", true));
    private final EnumSetting<Palette> palette = add(new EnumSetting<>("Colors", "Colour of the words", Palette.THEME));
    private final ColorSetting activeColor = add(new ColorSetting("Text Color", "Colour for Static", 0xFFFFFFFF)).visibleWhen(() -> palette.is(Palette.STATIC));
    private final ColorSetting statusColor = add(new ColorSetting("Status Color", "Colour of the status text", 0xCCFFFFFF)).visibleWhen(status::get);
    private final BoolSetting glow = add(new BoolSetting("Glow", "A soft glow around the words", true));
    private final ColorSetting glowColor = add(new ColorSetting("Glow Color", "Colour of the glow", 0xFFFF77C8)).visibleWhen(glow::get);
    private final NumberSetting glowStrength = add(new NumberSetting("Glow Strength", "How bright the glow is", 0.5, 0.1, 1, 0.05)).visibleWhen(glow::get);
    private final NumberSetting depth = add(new NumberSetting("Depth", "How thick the 3D letters are; 0 for flat", 3, 0, 8, 1));
    private final ColorSetting depthColor = add(new ColorSetting("Depth Color", "Colour of the sides of the letters", 0xCC3A1C33)).visibleWhen(() -> depth.get() > 0);

    /**
     * Times are in song seconds. times holds one more entry than words: the last is when the line
     * finishes being sung. seed is both the anchors key and the source of this line's random tilt,
     * spot and colour.
     */
    private record Burst(double start, double gone, String[] words, double[] times, int row, long seed) {}
    /**
     * Where a line was placed, how it was turned, and where the camera was
     * then. {@code facing} is the full orientation, not just the yaw.
     */
    private record Anchor(Vec3 pos, Quaternionf facing, Vec3 cameraThen) {}

    /** Lines with their word timings; {@link #build} fills this. */
    private List<Burst> bursts = List.of();
    /** The settings {@link #bursts} was built with. */
    private String builtFor = "";
    /**
     * Compared by identity, so a new list from Lyrics rebuilds even if its content is the same.
     */
    private List<Lyrics.Line> builtLines;

    /**
     * The message and title last seen; statusSince is when that pair first appeared.
     */
    private String statusShown = "";
    private long statusSince;
    /**
     * One placement per burst seed. Entries are dropped once a burst ends and all are cleared on
     * rebuild.
     */
    private final Map<Long, Anchor> anchors = new HashMap<>();

    public LyricsModule() {
        super("Lyrics", "The lyrics of what's playing on your PC, in time with the song", 50, 20, false);
        setEnabled(true);
    }

    @Override
    protected void onEnable() {
        MediaSource.acquire(this);
    }

    @Override
    protected void onDisable() {
        MediaSource.release(this);
    }

    /** Whether there's a track to show: playing, or paused with Hide When Paused off. */
    private boolean showing() {
        WindowsMedia.Track track = MediaSource.track();
        return track != null && (track.playing() || !hidePaused.get());
    }

    @Override
    public int width(boolean editing) {
        if (!editing && !showing()) return 0;
        // Zero width hides the box outside the editor while nothing is showing. It is never below
        // 1 pixel, e.g. 45% of a 480-wide screen is 216.
        return Math.max(1, Math.round(mc.getWindow().getGuiScaledWidth() * areaWidth.getFloat() / 100f));
    }

    @Override
    public int height(boolean editing) {
        return Math.max(1, Math.round(mc.getWindow().getGuiScaledHeight() * areaHeight.getFloat() / 100f));
    }

    @Override
    public boolean resizable() {
        return true;
    }

    /** Maps the dragged corner back to the percent settings, rounded to half a percent. */
    @Override
    public void resizeTo(int width, int height, int screenWidth, int screenHeight) {
        // Clamped before rounding so the slider range holds. E.g. 300 of 640 is 46.875%, doubled
        // and rounded to 94, stored as 47.0.
        areaWidth.set(Math.round(Mth.clamp(width * 100.0 / screenWidth, MIN_WIDTH, 100) * 2) / 2.0);
        areaHeight.set(Math.round(Mth.clamp(height * 100.0 / screenHeight, MIN_HEIGHT, 100) * 2) / 2.0);
    }

    @Override
    protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
        // No track shown, no status.
        WindowsMedia.Track track = showing() ? MediaSource.track() : null;
        String message = null;
        if (track != null) message = switch (Lyrics.get(track).status()) {
            case LOADING -> "Finding lyrics...";
            case NOT_FOUND -> "No lyrics found for this song";
            case FAILED -> "Couldn't reach the lyrics service";
            // Lyrics are there, so there's nothing to report.
            case SYNCED, ESTIMATED -> null;
        };
        if (!status.get()) message = null;
        // Restart the timer whenever the message or the song changes.
        String shown = message + "|" + (track == null ? "" : track.title());
        if (!shown.equals(statusShown)) {
            statusShown = shown;
            statusSince = System.currentTimeMillis();
        }
        // Even a message still true (e.g. still loading) goes away after STATUS_TIME, leaving only
        // the editor placeholder.
        if (System.currentTimeMillis() - statusSince > STATUS_TIME) message = null;
        if (message == null && editing) message = "Lyrics appear in this box";
        if (message == null) return;

        Component text = font.get().text(message, 1, false);
        // Centred in the box, treating the line as 8 pixels tall.
        context.text(mc.font, text, left + (width(true) - mc.font.width(text)) / 2, top + (height(true) - 8) / 2, statusColor.get(), false);
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        // Passed on every frame so the fetcher sees the current setting.
        Lyrics.extraSources = extraSources.get();
        // Set above this return so the fetcher stays current while the HUD is hidden.
        if (Mc.hudHidden()) return;

        WindowsMedia.Track track = showing() ? MediaSource.track() : null;
        if (track == null) return;
        Lyrics.Song song = Lyrics.get(track);
        List<Lyrics.Line> lines = song.lines();
        // Untimed lyrics are only shown when Guess Timing allows it.
        if (song.status() == Lyrics.Status.ESTIMATED && !guessTiming.get()) return;
        if (lines.isEmpty()) return;

        // Adding the offset moves the clock ahead, so a positive Offset shows words sooner.
        drawLines(event, lines, MediaSource.position(track) + offset.get());
    }

    /** Colour of a burst's words, for the chosen palette. */
    private int active(int index) {
        return switch (palette.get()) {
            // The accent is forced opaque before mixing with white.
            case THEME -> LyricFont.mix(Theme.accent() | 0xFF000000, 0xFFFFFFFF, 0.75f);
            case STATIC -> activeColor.get();
            case PASTEL -> LyricFont.mix(HudColors.PASTEL.at(index, 1, 0), 0xFFFFFFFF, 0.4f);
            case RAINBOW -> HudColors.RAINBOW.at(index, 1, 0);
        };
    }

    /**
     * Turns lines into bursts with per-word times. Only rebuilt when the
     * lyrics, Uppercase or Hold change.
     */
    private void build(List<Lyrics.Line> lines) {
        String key = uppercase.get() + "|" + hold.get();
        if (lines == builtLines && key.equals(builtFor)) return;
        builtLines = lines;
        builtFor = key;
        // Rebuilt bursts get new times, so every line is placed afresh.
        anchors.clear();
        List<Burst> built = new ArrayList<>();

        for (int i = 0; i < lines.size(); i++) {
            Lyrics.Line line = lines.get(i);
            // Empty lines get no burst and no row, so rows cycle over shown lines only.
            if (line.text().isEmpty()) continue;
            String text = uppercase.get() ? line.text().toUpperCase(Locale.ROOT) : line.text();
            String[] words = Lyrics.words(text);
            double next = Lyrics.lineEnd(lines, i);
            double[] times = Lyrics.wordTimes(words, line.time(), next);
            double sungUntil = times[words.length];
            // Stays at least Hold after its last word and waits for the next
            // line up to LONGEST_STAY, then fades out.
            double gone = Math.max(sungUntil + hold.get(), Math.min(next, sungUntil + LONGEST_STAY)) + FADE;
            // Never outlives the line that takes its row next.
            if (i + ROWS.length < lines.size()) gone = Math.min(gone, lines.get(i + ROWS.length).time());
            // The seed depends only on the line index (line 0 is 7, line 1 is 38), so it is the
            // same across rebuilds.
            built.add(new Burst(line.time(), gone, words, times, ROWS[built.size() % ROWS.length], 31L * i + 7L));
        }
        bursts = built;
    }

    private void drawLines(Render3DEvent event, List<Lyrics.Line> lines, double time) {
        build(lines);
        int screenW = mc.getWindow().getGuiScaledWidth(), screenH = mc.getWindow().getGuiScaledHeight();
        int left = left(screenW, false), top = top(screenH, false);
        int areaW = width(true);
        // The box splits into three equal rows, one per ROWS entry.
        float rowHeight = height(true) / (float) ROWS.length;
        // World units per screen pixel at the lines' distance.
        double unit = 2 * distance.get() * Math.tan(Math.toRadians(mc.options.fov().get()) / 2) / screenH;
        float speed = animation.getFloat();
        Quaternionf camera = event.camera().orientation;
        Vec3 cameraPos = event.camera().pos;
        PoseStack matrices = event.matrices();

        for (Burst burst : bursts) {
            // Assumes bursts are in start order; any later burst would be skipped too.
            if (time < burst.start) break;
            if (time >= burst.gone) {
                // Seeking back before the end re-places the line, since its anchor is gone.
                anchors.remove(burst.seed);
                continue;
            }
            // Fades out over the last FADE seconds.
            float alpha = Mth.clamp((float) (burst.gone - time) / FADE, 0, 1);

            // At least 1 so the divisions in scale and most never divide by zero.
            int lineWidth = Math.max(1, mc.font.width(font.get().text(String.join(" ", burst.words), 2, false)));
            // Fits the row height and the box width minus a 12-pixel margin. The 0.5 floor wins
            // over the fit, so a very long line can spill past the box.
            float scale = (float) Math.max(0.5, Math.min((rowHeight - 2) / 11f * textSize.getFloat(), (areaW - 12f) / lineWidth));
            // Largest roll before the tilted line rises more than most of a row.
            double most = Math.asin(Math.min(1, rowHeight * 0.7 / (lineWidth * scale)));
            // Each salt gives an independent value per burst, mapped to -1..1. Yaw and pitch swing
            // three and two times the Tilt roll.
            float roll = (random(burst.seed, 1) * 2f - 1f) * (float) Math.min(Math.toRadians(tilt.get()), most);
            float yaw = (random(burst.seed, 3) * 2f - 1f) * (float) Math.toRadians(tilt.get() * 3);
            float pitch = (random(burst.seed, 4) * 2f - 1f) * (float) Math.toRadians(tilt.get() * 2);

            Anchor anchor = anchors.get(burst.seed);
            // Placed afresh on first show, or every frame when Stay In World is off.
            if (anchor == null || !stayInWorld.get()) {
                float halfWidth = lineWidth * scale / 2f;
                // Random x that keeps the whole line 4 pixels inside the box. A line wider than
                // the box pins to the left margin.
                float x = left + 4 + halfWidth + random(burst.seed, 2) * Math.max(0, areaW - 8 - halfWidth * 2);
                float y = top + rowHeight * (burst.row + 0.5f);

                // Screen position to a point at the set distance in front of the camera.
                Vector3f place = new Vector3f((float) ((x - screenW / 2f) * unit), (float) ((screenH / 2f - y) * unit), -distance.getFloat()).rotate(camera);
                // The camera quaternion is copied first because JOML's rotateXYZ changes the
                // quaternion it is called on.
                anchor = new Anchor(cameraPos.add(place.x, place.y, place.z), new Quaternionf(camera).rotateXYZ(pitch, yaw, roll), cameraPos);
                anchors.put(burst.seed, anchor);
            }
            matrices.pushPose();
            // Where it appeared, pushed on by however much of your movement
            // it follows.
            Vec3 pos = anchor.pos.add(cameraPos.subtract(anchor.cameraThen).scale(follow.get() / 100.0));
            // Relative to the camera.
            matrices.translate((float) (pos.x - cameraPos.x), (float) (pos.y - cameraPos.y), (float) (pos.z - cameraPos.z));
            matrices.mulPose(anchor.facing);
            // Screen-space downwards is negative Y in world space.
            matrices.scale((float) unit * scale, -(float) unit * scale, (float) unit * scale);

            float wordX = -lineWidth / 2f;
            // Colour picked per burst.
            int color = active((int) burst.seed);
            // Pops in word by word at its exact timestamp, then settles with
            // a little overshoot.
            for (int index = 0; index < burst.words.length; index++) {
                String piece = index < burst.words.length - 1 ? burst.words[index] + " " : burst.words[index];
                Component part = font.get().text(piece, scale * 1.5f, false);
                int width = mc.font.width(part);
                float age = (float) (time - burst.times[index]);
                // Words not yet due are skipped but still take their width, so later words don't
                // shift when they appear.
                if (age >= 0) {
                    // Reaches 1 after 0.26 s at speed 1, after 0.13 s at speed 2.
                    float pop = Mth.clamp(age * speed / 0.26f, 0, 1);
                    // Fully opaque by a quarter of the pop.
                    float fade = Math.min(1, pop * 4) * alpha;

                    // Ease-out-back, with Bounce scaling the overshoot.
                    float c = 1.70158f * bounce.getFloat();
                    // Goes from 0 at pop 0 to 1 at pop 1, overshooting in between. With Bounce 0
                    // it rises without overshoot.
                    float back = 1 + (c + 1) * cube(pop - 1) + c * (pop - 1) * (pop - 1);
                    // Grows from half size to full. The floor keeps the scale above zero.
                    float grow = Math.max(0.05f, 0.5f + 0.5f * back);
                    matrices.pushPose();
                    // The offset shrinks to zero as pop reaches 1.
                    matrices.translate(wordX + width / 2f, -(1 - pop) * 5 * bounce.getFloat(), (1 - pop) * 8 * bounce.getFloat());
                    matrices.scale(grow, grow, grow);
                    // Tips forward as it pops in and settles flat.
                    matrices.mulPose(Axis.XP.rotationDegrees((1 - pop) * 55 * Math.min(1, bounce.getFloat())));
                    paint(event, part, -width / 2f, -4.5f, LyricFont.fade(color, fade), fade);
                    matrices.popPose();
                }
                wordX += width;
            }
            matrices.popPose();
        }
    }

    /** One word in 3D: a flat piece of text, or stacked layers of a solid one. */
    private void paint(Render3DEvent event, Component text, float x, float y, int color, float visibility) {
        int depth = this.depth.getInt();
        // A ring of faint copies behind the layers.
        if (glow.get() && visibility > 0.02f) {
            int soft = LyricFont.fade(glowColor.get() | 0xFF000000, visibility * glowStrength.getFloat() * 0.22f);
            for (int i = 0; i < 8; i++) {
                double angle = Math.PI / 4 * i;
                // Behind the deepest side layer.
                layer(event, text, x + (float) Math.cos(angle) * 0.7f, y + (float) Math.sin(angle) * 0.7f, -(depth + 1) * LAYER_GAP, soft);
            }
            // Each group is flushed before the next, so glow, sides and face are drawn in that
            // order.
            finishLayer(event);
        }
        if (depth > 0 && visibility > 0.02f) {
            int side = LyricFont.fade(depthColor.get(), visibility);
            // Deepest layer first, working towards the face.
            for (int i = depth; i >= 1; i--) layer(event, text, x, y, -i * LAYER_GAP, side);
            finishLayer(event);
        }
        layer(event, text, x, y, 0, color);
        finishLayer(event);
    }

    /** Draws one copy of the text, pushed back by {@code z}. */
    private void layer(Render3DEvent event, Component text, float x, float y, float z, int color) {
        PoseStack matrices = event.matrices();
        matrices.pushPose();
        matrices.translate(0, 0, z);
        // SEE_THROUGH when Through Blocks is on, so blocks don't hide the text.
        event.consumers().drawText(mc.font, text, x, y, color, false, matrices.last().pose(), throughBlocks.get() ? Font.DisplayMode.SEE_THROUGH : Font.DisplayMode.NORMAL, 0, 0xF000F0);
        matrices.popPose();
    }

    /** Flushes what {@link #layer} queued. */
    private static void finishLayer(Render3DEvent event) {
        event.consumers().endBatch();
    }

    private static float cube(float value) {
        return value * value * value;
    }

    /** A deterministic 0..1 value for a seeded purpose: stable across frames. */
    private static float random(long seed, int salt) {
        // A fixed 64-bit mix of seed and salt, so the same pair always gives the same value.
        long mixed = (seed * -7046029254386353131L + salt) * -4658895280553007687L;
        mixed ^= mixed >>> 29;
        mixed *= -7723592293110705685L;
        mixed ^= mixed >>> 32;
        // Low 24 bits over 2^24: 0 up to just under 1.
        return (mixed & 0xFFFFFF) / (float) 0x1000000;
    }

}
