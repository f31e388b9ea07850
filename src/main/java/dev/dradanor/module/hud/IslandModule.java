/*
 * Draws a HUD bar laid out left to right as an optional clock, an optional pill for the current
 * media track, and an optional ping readout with signal bars. width() adds up the same parts that
 * draw() lays out, with the gap before the ping counted inside pingWidth(). drawPill shows either
 * "title · artist" or, with lyrics on and a line active, that lyric line. It scrolls the text and
 * slides a highlight chip under the estimated current word. Frame time measured in draw() drives
 * exponential easing of the scroll, chip and equalizer, and the fields from lastFrame down keep
 * that state between frames.
 */
package dev.dradanor.module.hud;

import dev.dradanor.gui.Glass;
import dev.dradanor.gui.UiScale;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * A slim bar: the time, then a pill with what's playing (and its current lyric), then your ping.
 */
public class IslandModule extends HudElement {
	/**
	 * Height of the whole bar, the pill and the text clip area.
	 */
	private static final int HEIGHT = 20;
	/**
	 * Space left after the clock and after the pill.
	 */
	private static final int GAP = 7;

	private final BoolSetting clock = add(new BoolSetting("Clock", "Show the time", true));
	private final BoolSetting twelveHour = add(new BoolSetting("12 Hour", "5:37 PM instead of 17:37", false))
			.visibleWhen(clock::get);
	private final BoolSetting seconds = add(new BoolSetting("Seconds", "Show seconds on the clock", false))
			.visibleWhen(clock::get);

	private final BoolSetting ping = add(new BoolSetting("Ping", "Show your ping", true));
	private final BoolSetting pingColors = add(
			new BoolSetting("Ping Colors", "Green, yellow or red by how good your ping is", true))
			.visibleWhen(ping::get);

	private final BoolSetting italic = add(new BoolSetting("Italic", "Slant the time and ping", true));

	private final BoolSetting art = add(new BoolSetting("Album Art", "Show the album art", true));
	private final BoolSetting bars = add(new BoolSetting("Equalizer", "Moving bars while music plays", true));
	private final BoolSetting lyrics = add(new BoolSetting("Lyrics",
			"Show the current lyric when there is one, instead of the song's name", true));
	private final BoolSetting highlight = add(new BoolSetting("Word Highlight",
			"Pick out the word being sung (estimated, as lyrics are only timed by the line)", true))
			.visibleWhen(lyrics::get);
	private final BoolSetting hideIdle = add(new BoolSetting("Hide Pill When Idle",
			"Only the time and ping when nothing's playing", true));

	private final NumberSetting pillWidth = add(new NumberSetting("Width", "How wide the pill is", 170, 80, 360, 5));
	private final EnumSetting<LyricFont> font = add(new EnumSetting<>("Font", "Which font to use", LyricFont.INTER));
	private final NumberSetting offset = add(new NumberSetting("Lyric Offset",
			"Nudge lyric timing, in seconds; higher shows them sooner", 0, -5, 5, 0.05))
			.visibleWhen(lyrics::get);

	private final ColorSetting pillColor = add(new ColorSetting("Pill Color", "Tint of the pill", 0xB0141028));
	private final ColorSetting chipColor = add(new ColorSetting("Highlight Color", "Colour behind the word being sung",
			0xFF7A4BD8));
	private final ColorSetting textColor = add(new ColorSetting("Text Color", "Colour of the words in the pill",
			0xFFF2EEFF));
	private final ColorSetting barColor = add(new ColorSetting("Equalizer Color", "Colour of the moving bars",
			0xFFC9A6FF));
	private final ColorSetting infoColor = add(new ColorSetting("Time Color", "Colour of the time and ping",
			0xFFFFFFFF));

	/**
	 * Zero means no frame has been drawn yet, so the first frame eases by nothing.
	 */
	private long lastFrame;
	/**
	 * Compared against each frame's text to restart the fade-in and reset the chip and scroll when
	 * the text changes.
	 */
	private String shownLine = "";
	private long lineChanged;
	/**
	 * Chip position and width in pixels from the start of the line; a chipWidth of 0 makes the
	 * chip jump to the next word instead of sliding.
	 */
	private float chipX;
	private float chipWidth;
	/**
	 * Current horizontal scroll of the pill text in pixels, eased toward a target each frame.
	 */
	private float marquee;
	/**
	 * Equalizer amplitude, eased toward 1 while playing and 0.18 otherwise.
	 */
	private float barsLevel;

	public IslandModule() {
		super("Island", "The time, what's playing and your ping in a slim bar", 1, 5, false);
		setEnabled(true);
	}

	@Override
	protected void onEnable() {
		// Paired with the release in onDisable, both passing this module.
		MediaSource.acquire(this);
	}

	@Override
	protected void onDisable() {
		MediaSource.release(this);
	}

	/**
	 * For 17:37:05 this gives "17:37", "17:37:05", "5:37 PM" or "5:37:05 PM".
	 */
	private String time() {
		String pattern = twelveHour.get()
				? (seconds.get() ? "h:mm:ss a" : "h:mm a")
				: (seconds.get() ? "HH:mm:ss" : "HH:mm");
		return LocalTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	/**
	 * Falls back to 0 outside a world or when the player has no player-list entry, so the readout
	 * shows 0.
	 */
	private int latency() {
		if (mc.player == null || mc.getConnection() == null)
			return 0;
		PlayerInfo entry = mc.getConnection().getPlayerInfo(mc.player.getUUID());
		return entry == null ? 0 : entry.getLatency();
	}

	/**
	 * The pill stays visible while editing so it can be placed, and when hideIdle is off even with
	 * no track.
	 */
	private boolean pillShown(boolean editing) {
		return editing || MediaSource.track() != null || !hideIdle.get();
	}

	private Component info(String text) {
		return font.get().text(text, 1f, italic.get());
	}

	private int clockWidth() {
		return clock.get() ? mc.font.width(info(time())) + GAP : 0;
	}

	/**
	 * The 13 pixels hold the three signal bars (x offsets 0, 3, 6, each 2 wide) plus a gap before
	 * the number; e.g. text 10 wide gives 10 + 13 + 7 = 30.
	 */
	private int pingWidth() {
		return ping.get() ? mc.font.width(info(Integer.toString(latency()))) + 13 + GAP : 0;
	}

	@Override
	public int width(boolean editing) {
		// E.g. clock 30 + 7, pill 170 and ping 30 give 237.
		return clockWidth() + (pillShown(editing) ? pillWidth.getInt() : 0) + pingWidth();
	}

	@Override
	public int height(boolean editing) {
		return HEIGHT;
	}

	@Override
	protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
		long now = System.nanoTime();
		// Seconds since the last frame, capped at 0.25 so after a stall the easing moves at most
		// that far in one step; at 60 fps this is about 0.0167.
		float frame = lastFrame == 0 ? 0f : Math.min(0.25f, (now - lastFrame) / 1_000_000_000f);
		lastFrame = now;
		int x = left;
		int textY = top + 6;

		if (clock.get()) {
			context.text(mc.font, info(time()), x, textY, infoColor.get(), false);
			x += clockWidth();
		}
		if (pillShown(editing)) {
			drawPill(context, x, top, editing, frame);
			x += pillWidth.getInt() + GAP;
		}
		if (ping.get()) {
			int latency = latency();
			// Under 80 ms is green, 80 to 179 yellow, and 180 or more red.
			int color = !pingColors.get() ? infoColor.get()
					: latency < 80 ? 0xFF7CF0A0 : latency < 180 ? 0xFFFFD36B : 0xFFFF6B7A;
			// Bars end at top + 14; the tallest is 8 high, so they span top + 6 to top + 14.
			signal(context, x, top + 10 + 4, color);
			context.text(mc.font, info(Integer.toString(latency)), x + 13, textY, infoColor.get(), false);
		}
	}

	private void drawPill(GuiGraphicsExtractor context, int left, int top, boolean editing, float frame) {
		int width = pillWidth.getInt();
		// A radius of 10, half of HEIGHT, makes the pill ends fully round.
		Glass.draw(context, left, top, left + width, top + HEIGHT, 10, pillColor.get(), true);
		WindowsMedia.Track track = MediaSource.track();
		int textLeft = left + 8;

		if (art.get()) {
			int side = 14;
			// Without a track, or when the art isn't ready, a translucent circle keeps the same
			// 14-pixel slot so the text doesn't shift.
			if (track != null && MediaSource.prepareArt()) {
				context.blit(RenderPipelines.GUI_TEXTURED, MediaSource.ROUND_ART, left + 3, top + 3, 0, 0, side, side,
						side, side);
			} else {
				Glass.rounded(context, left + 3, top + 3, left + 3 + side, top + 3 + side, side / 2, 0x40FFFFFF);
			}
			// Text starts after a 3-pixel margin, 14 of art and a 5-pixel gap, at left + 22.
			textLeft = left + 3 + side + 5;
		}

		// With the equalizer the right edge moves to width - 25, clear of four bars that start at
		// width - 21 and end at width - 10.
		int textRight = left + width - 9;
		boolean playing = track != null && track.playing();
		// The easing factor is 1 - e^(-7 * frame); at 60 fps that is about 0.11 of the remaining
		// distance per frame.
		if (bars.get()) {
			// easing the bars between resting and moving is what keeps play and pause from
			// jumping
			barsLevel += ((playing ? 1 : 0.18f) - barsLevel) * (1 - (float) Math.exp(-7f * frame));
			equalizer(context, left + width - 21, top + 10);
			textRight = left + width - 25;
		}

		String line;
		String[] words = null;
		double[] times = null;
		double position = 0;
		boolean isLyric = false;
		if (track == null) {
			// When idle outside editing the text is empty, though the pill itself still draws if
			// hideIdle is off.
			line = editing ? "Nothing playing" : "";
		} else {
			line = track.artist().isEmpty() ? track.title() : track.title() + " \u00b7 " + track.artist();
			if (lyrics.get()) {
				List<Lyrics.Line> rows = Lyrics.get(track).lines();
				// The offset shifts the playback position forward, so +0.5 shows each line half a
				// second early.
				position = MediaSource.position(track) + offset.get();
				// A lyric replaces the title only for a non-negative index and non-empty text, and
				// only for 12 s after the line starts; a line at 30.0 s stays until 42.0 s.
				int index = Lyrics.indexAt(rows, position);
				// don't leave a line pinned on screen long after it was sung
				if (index >= 0 && !rows.get(index).text().isEmpty() && position < rows.get(index).time() + 12) {
					line = rows.get(index).text();
					isLyric = true;
					words = Lyrics.words(line);
					// Per-word start times spread between this line's time and the line end.
					times = Lyrics.wordTimes(words, rows.get(index).time(), Lyrics.lineEnd(rows, index));
				}
			}
		}

		// Resetting chipWidth to 0 makes the chip snap onto the new line's word, and marquee
		// restarts the scroll at the start.
		if (!line.equals(shownLine)) {
			shownLine = line;
			lineChanged = System.currentTimeMillis();
			chipWidth = 0;
			marquee = 0;
		}
		// Fade-in runs over 180 ms; at 90 ms reveal is 0.5, so the text is at half alpha and 2
		// pixels low.
		float reveal = Mth.clamp((System.currentTimeMillis() - lineChanged) / 180f, 0, 1);
		int area = textRight - textLeft;
		// Measured without italics so widths match the unslanted text drawn below.
		Component whole = font.get().text(line, 1f, false);
		int total = mc.font.width(whole);

		// the scroll target and the highlight chip are measured together, in real pixel
		// widths
		float wanted = 0;
		int current = -1;
		float wordX = 0;
		float wordWidth = 0;
		if (isLyric) {
			// Ends on the highest index whose start time has passed, or -1 before the first word.
			for (int i = 0; i < words.length; i++)
				if (position >= times[i])
					current = i;
			if (current >= 0) {
				StringBuilder before = new StringBuilder();
				for (int i = 0; i < current; i++)
					before.append(words[i]).append(' ');
				// Offset of the word is the width of all earlier words, each followed by a space.
				wordX = mc.font.width(font.get().text(before.toString(), 1f, false));
				wordWidth = mc.font.width(font.get().text(words[current], 1f, false));
				// keep the word being sung centred in the pill
				wanted = wordX + wordWidth / 2 - area / 2f;
			}
		} else if (total > area) {
			// Text that doesn't fit ping-pongs on an 8 s cosine cycle: with total 200 and area 130
			// it reaches 70 at 4 s and is back at 0 at 8 s.
			wanted = (float) (0.5 - 0.5 * Math.cos(System.currentTimeMillis() / 4000.0 * Math.PI)) * (total - area);
		}
		// Never scrolls past either end; text that fits always gets 0.
		wanted = Mth.clamp(wanted, 0, Math.max(0, total - area));
		// At 60 fps ease is about 0.18, so scroll and chip close about a fifth of the gap each
		// frame.
		float ease = 1 - (float) Math.exp(-12f * frame);
		marquee += (wanted - marquee) * ease;

		// Clips the scrolled text and chip to the space between the art and the equalizer.
		context.enableScissor(textLeft, top, textRight, top + HEIGHT);
		context.pose().pushMatrix();
		// Rounds to whole device pixels so text stays sharp; during fade-in the text starts 4
		// pixels lower.
		context.pose().translate(LyricFont.snap(textLeft - marquee),
				LyricFont.snap(top + 6 + (1 - reveal) * 4));

		if (isLyric && highlight.get() && current >= 0) {
			chipX = chipWidth == 0 ? wordX : chipX + (wordX - chipX) * ease;
			chipWidth = chipWidth == 0 ? wordWidth : chipWidth + (wordWidth - chipWidth) * ease;
			context.pose().pushMatrix();
			// The -3 and -3.5 offsets, the extra 6 of width and the height of 14 pad the chip
			// around the word.
			context.pose().translate(chipX - 3, -3.5f);
			Glass.rounded(context, 0, 0, Math.round(chipWidth) + 6, 14, 4,
					LyricFont.fade(chipColor.get(), reveal));
			context.pose().popMatrix();
		}

		// Drawn at the origin of the translated space, so the scroll and fade-in lift apply.
		context.text(mc.font, whole, 0, 0, LyricFont.fade(textColor.get(), reveal), false);
		context.pose().popMatrix();
		context.disableScissor();
	}

	private void equalizer(GuiGraphicsExtractor context, int left, int middle) {
		// each bar follows a sine of its own at its own speed, so they read as moving
		// rather than as a meter
		double clock = System.currentTimeMillis() / 1000.0;
		for (int i = 0; i < 4; i++) {
			float wave = (float) (0.55 + 0.45 * Math.sin(clock * (5.1 + i * 1.7) + i * 1.9));
			// A floor of 0.75 keeps each bar visible; the peak half-height is 5, so bars reach 10
			// pixels, and at rest (0.18) under 1.
			float half = Math.max(0.75f, 5f * barsLevel * wave);
			bar(context, left + i * 3, middle - half, 2, half * 2, barColor.get());
		}
	}

	private void signal(GuiGraphicsExtractor context, int left, int bottom, int color) {
		for (int i = 0; i < 3; i++) {
			// Heights 3, 5.5 and 8.
			float tall = 3 + i * 2.5f;
			bar(context, left + i * 3, bottom - tall, 2, tall, color);
		}
	}

	private void bar(GuiGraphicsExtractor context, float x, float y, float width, float height, int color) {
		int density = UiScale.density();
		context.pose().pushMatrix();
		// Drawing in device pixels lets fractional sizes such as 5.5 round per device pixel: at
		// density 2 that bar is 11 device pixels tall.
		context.pose().scale(1f / density, 1f / density);
		context.fill(Math.round(x * density), Math.round(y * density), Math.round((x + width) * density),
				Math.round((y + height) * density), color);
		context.pose().popMatrix();
	}
}
