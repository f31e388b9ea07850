/*
 * Draws a WASD cluster, optional mouse buttons with clicks per second, and an optional space bar,
 * filling each key while it is physically held. draw() first updates the click history, then lays
 * out rows top to bottom, moving row down by KEY + GAP each time; height() must count the same
 * rows. Clicks are counted on rising edges by comparing with the previous frame's state, so
 * presses are only seen when draw() runs.
 */
package dev.dradanor.module.hud;

import dev.dradanor.gui.Glass;
import dev.dradanor.gui.Theme;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.util.ColorUtil;
import dev.dradanor.util.KeyUtil;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Shows WASD (plus Space) and the mouse buttons with a live CPS counter, laid out as a compact
 * keyboard cluster.
 */
public class KeystrokesModule extends HudElement {
	/**
	 * Side of each square key, in pixels.
	 */
	private static final int KEY = 20;
	private static final int GAP = 2;

	private final BoolSetting mouse = add(
			new BoolSetting("Mouse", "Show the mouse buttons with clicks per second", true));
	private final BoolSetting space = add(new BoolSetting("Space", "Show the space bar", true));
	/**
	 * Shown only when the element uses custom colours.
	 */
	private final ColorSetting pressedText = add(
			new ColorSetting("Pressed Text Color", "Text on a key while it's held", 0xFF1A0A18))
			.visibleWhen(this::usesCustomColors);

	// Timestamps of recent presses, trimmed to the last second, to derive CPS.
	private final Deque<Long> leftClicks = new ArrayDeque<>();
	private final Deque<Long> rightClicks = new ArrayDeque<>();
	/**
	 * Button state from the previous frame, used to detect new presses.
	 */
	private boolean leftWasDown;
	private boolean rightWasDown;

	public KeystrokesModule() {
		super("Keystrokes", "Shows the keys and mouse buttons you press", 1, 60);
	}

	@Override
	public int width(boolean editing) {
		// 3 * 20 + 2 * 2 = 64.
		return KEY * 3 + GAP * 2; // the A S D row is the widest
	}

	@Override
	public int height(boolean editing) {
		int rows = 2 + (mouse.get() ? 1 : 0);
		// With mouse and space on: 3 rows give 64, plus 12 for the space bar (10 tall after a
		// 2-pixel gap), so 76.
		return rows * KEY + (rows - 1) * GAP + (space.get() ? 12 : 0);
	}

	@Override
	protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
		long now = System.currentTimeMillis();
		// False with no player, so nothing lights up outside a world.
		boolean leftDown = mc.player != null && KeyUtil.isPhysicallyPressed(mc.options.keyAttack);
		boolean rightDown = mc.player != null && KeyUtil.isPhysicallyPressed(mc.options.keyUse);
		// Only a press that wasn't down last frame is recorded, so a held button counts once.
		if (leftDown && !leftWasDown)
			leftClicks.add(now);
		if (rightDown && !rightWasDown)
			rightClicks.add(now);
		leftWasDown = leftDown;
		rightWasDown = rightDown;
		// Entries more than 1000 ms old are dropped, so the deque size is the click count for the
		// last second.
		while (!leftClicks.isEmpty() && now - leftClicks.peekFirst() > 1000)
			leftClicks.pollFirst();
		while (!rightClicks.isEmpty() && now - rightClicks.peekFirst() > 1000)
			rightClicks.pollFirst();

		// W on its own row above the A S D row, like the classic layout.
		key(context, left + KEY + GAP, top, KEY, KEY, "W", mc.options.keyUp);
		int row = top + KEY + GAP;
		key(context, left, row, KEY, KEY, "A", mc.options.keyLeft);
		key(context, left + KEY + GAP, row, KEY, KEY, "S", mc.options.keyDown);
		key(context, left + KEY * 2 + GAP * 2, row, KEY, KEY, "D", mc.options.keyRight);
		row += KEY + GAP;

		if (mouse.get()) {
			// (64 - 2) / 2 = 31 pixels per button, with GAP between them.
			int half = (width(editing) - GAP) / 2;
			button(context, left, row, half, leftDown, "LMB", leftClicks.size());
			button(context, left + half + GAP, row, half, rightDown, "RMB", rightClicks.size());
			row += KEY + GAP;
		}

		if (space.get()) {
			boolean down = mc.player != null && KeyUtil.isPhysicallyPressed(mc.options.keyJump);
			box(context, left, row, width(editing), 10, down);
			// A 16 by 1 pixel line centred in the bar stands in for a label.
			context.fill(left + width(editing) / 2 - 8, row + 5, left + width(editing) / 2 + 8, row + 6,
					down ? pressedText.get() : textColor());
		}
	}

	private void key(GuiGraphicsExtractor context, int x, int y, int w, int h, String label, KeyMapping binding) {
		boolean down = mc.player != null && KeyUtil.isPhysicallyPressed(binding);
		box(context, x, y, w, h, down);
		// Centres the label, treating text as 8 pixels tall.
		context.text(mc.font, label, x + (w - mc.font.width(label)) / 2, y + (h - 8) / 2,
				down ? pressedText.get() : textColor());
	}

	private void button(GuiGraphicsExtractor context, int x, int y, int w, boolean down, String label, int cps) {
		box(context, x, y, w, KEY, down);
		int text = down ? pressedText.get() : textColor();
		context.text(mc.font, label, x + (w - mc.font.width(label)) / 2, y + 3, text);
		// CPS underneath the button name, smaller.
		String count = cps + " CPS";
		context.pose().pushMatrix();
		// At 0.7 scale the text is 0.7 times as wide, so subtracting 0.35 times the width centres
		// it.
		context.pose().translate(x + w / 2f - mc.font.width(count) * 0.35f, y + 12);
		context.pose().scale(0.7f, 0.7f);
		context.text(mc.font, count, 0, 0, down ? text : mutedColor());
		context.pose().popMatrix();
	}

	private void box(GuiGraphicsExtractor context, int x, int y, int w, int h, boolean down) {
		// A held key uses the accent colour at alpha 0xE0; otherwise the theme's list background.
		Glass.draw(context, x, y, x + w, y + h, 4, down ? ColorUtil.withAlpha(accentColor(), 0xE0) : backgroundColor(Theme.list()), false);
	}
}
