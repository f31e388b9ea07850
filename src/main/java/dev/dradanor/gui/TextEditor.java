/*
 * Keeps a caret index, an anchor index and a horizontal scroll offset for editing one
 * StringSetting; the range between anchor and caret is the selection. Key, typing, click and drag
 * methods move these indices or rewrite the setting through replaceSelection. render adjusts
 * scroll, then draws the text, highlight and caret clipped to the box. Since the setting's value
 * can change between calls, most entry points call clamp before indexing into it. Input updates
 * lastActivity, which keeps the caret solid for half a second.
 */
package dev.dradanor.gui;

import com.mojang.blaze3d.platform.InputConstants;

import dev.dradanor.setting.StringSetting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Small caret-and-selection state machine for {@link StringSetting}s.
 *
 * The setting remains the single source of truth: every edit is written
 * straight back to it instead of to a displayed copy of the string.
 */
final class TextEditor {
    /**
     * Pixel inset of the text from the box's left and top edges.
     */
    private static final int PADDING = 2;

    private final StringSetting setting;
    /**
     * Caret position; anchor is the fixed end of the selection and equals cursor when nothing is
     * selected.
     */
    private int cursor;
    private int anchor;
    /**
     * Pixels of text width scrolled out on the left.
     */
    private int scroll;
    private long lastActivity;

    TextEditor(StringSetting setting) {
        this.setting = setting;
        // Starts with the caret at the end and no selection.
        this.cursor = this.anchor = setting.get().length();
    }

    /**
     * Returns true when the key was handled, and false for any other key.
     */
    boolean keyPressed(KeyEvent input) {
        clamp();
        lastActivity = System.currentTimeMillis();
        // Shift is taken from the event or from the live key state.
        boolean shift = input.hasShiftDown() || isDown(GLFW.GLFW_KEY_LEFT_SHIFT) || isDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
        boolean word = isCtrl(input);
        // Ctrl with Alt still counts for word movement and deletion, but it skips the A/C/X/V
        // shortcuts.
        boolean shortcut = word && !input.hasAltDown();
        int key = input.key();
        if (shortcut && key == GLFW.GLFW_KEY_A) {
            anchor = 0;
            cursor = text().length();
        } else if (shortcut && key == GLFW.GLFW_KEY_C) {
            if (hasSelection()) {
                clipboard(selected());
            }
        } else if (shortcut && key == GLFW.GLFW_KEY_X) {
            if (hasSelection()) {
                clipboard(selected());
                replaceSelection("");
            }
        } else if (shortcut && key == GLFW.GLFW_KEY_V) {
            // Pasted text replaces the selection, with each run of CR, LF or tab turned into one
            // space to keep the text on one line.
            replaceSelection(Minecraft.getInstance().keyboardHandler.getClipboard().replaceAll("[\\r\\n\\t]+", " "));
        } else {
            switch (key) {
                case GLFW.GLFW_KEY_BACKSPACE -> {
                    if (!hasSelection()) {
                        // With no selection, the anchor is moved back one character or to the word
                        // start, so replaceSelection deletes that span. For example, "foo bar"
                        // with the caret at 7 and Ctrl deletes "bar".
                        anchor = word ? wordStart(cursor) : Math.max(0, cursor - 1);
                    }
                    replaceSelection("");
                }
                case GLFW.GLFW_KEY_DELETE -> {
                    if (!hasSelection()) {
                        anchor = word ? wordEnd(cursor) : Math.min(text().length(), cursor + 1);
                    }
                    replaceSelection("");
                }
                case GLFW.GLFW_KEY_HOME -> moveTo(0, shift);
                case GLFW.GLFW_KEY_END -> moveTo(text().length(), shift);
                case GLFW.GLFW_KEY_LEFT -> {
                    // Without Shift, an existing selection collapses to its left end instead of
                    // moving further.
                    if (hasSelection() && !shift) {
                        moveTo(Math.min(cursor, anchor), false);
                    } else {
                        moveTo(word ? wordStart(cursor) : Math.max(0, cursor - 1), shift);
                    }
                }
                case GLFW.GLFW_KEY_RIGHT -> {
                    if (hasSelection() && !shift) {
                        moveTo(Math.max(cursor, anchor), false);
                    } else {
                        moveTo(word ? wordEnd(cursor) : Math.min(text().length(), cursor + 1), shift);
                    }
                }
                default -> {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The typed string is inserted in place of any selection, as given.
     */
    void type(String typed) {
        lastActivity = System.currentTimeMillis();
        replaceSelection(typed);
    }

    /**
     * For example, "hello" with 1..4 selected and "i" typed becomes "hio", with the caret at 2.
     */
    private void replaceSelection(String replacement) {
        clamp();
        String text = text();
        int start = Math.min(cursor, anchor);
        int end = Math.max(cursor, anchor);
        setting.set(text.substring(0, start) + replacement + text.substring(end));
        cursor = anchor = start + replacement.length();
    }

    private void moveTo(int index, boolean select) {
        cursor = index;
        if (!select) {
            anchor = cursor;
        }
    }

    /**
     * Skips spaces, then non-spaces, moving left; only ' ' separates words. In "ab  cd", index 4
     * goes to 0 and index 6 goes to 4.
     */
    private int wordStart(int index) {
        String text = text();
        while (index > 0 && text.charAt(index - 1) == ' ') {
            index--;
        }
        while (index > 0 && text.charAt(index - 1) != ' ') {
            index--;
        }
        return index;
    }

    /**
     * Mirror of wordStart to the right: skips spaces, then stops at the next space or the end.
     */
    private int wordEnd(int index) {
        String text = text();
        while (index < text.length() && text.charAt(index) == ' ') {
            index++;
        }
        while (index < text.length() && text.charAt(index) != ' ') {
            index++;
        }
        return index;
    }

    /**
     * With extend, the anchor stays put, so the selection grows to the click.
     */
    void click(Font font, double mouseX, int left, boolean extend) {
        clamp();
        lastActivity = System.currentTimeMillis();
        moveTo(indexAt(font, mouseX, left), extend);
    }

    /** Selects the word around the cursor. */
    void selectWord() {
        clamp();
        String text = text();
        // Grows outward from the caret to the nearest spaces; a caret between two spaces selects
        // nothing.
        int start = cursor, end = cursor;
        while (start > 0 && text.charAt(start - 1) != ' ') start--;
        while (end < text.length() && text.charAt(end) != ' ') end++;
        anchor = start;
        cursor = end;
    }

    void drag(Font font, double mouseX, int left) {
        clamp();
        lastActivity = System.currentTimeMillis();
        moveTo(indexAt(font, mouseX, left), true);
    }

    void scrollBy(Font font, int pixels, int innerWidth) {
        // Clamped, so scrolling past either end stops at 0 or at the text's overflow.
        scroll = clampScroll(font, scroll + pixels, innerWidth);
    }

    /**
     * Converts the mouse x to an offset within the scrolled text and returns the first index whose
     * character midpoint lies right of it, so clicking the left half of a character puts the caret
     * before it.
     */
    private int indexAt(Font font, double mouseX, int left) {
        String text = text();
        double x = mouseX - (left + PADDING) + scroll;
        for (int i = 0; i < text.length(); i++) {
            int before = font.width(text.substring(0, i));
            int after = font.width(text.substring(0, i + 1));
            if (x < (before + after) / 2.0) {
                return i;
            }
        }
        return text.length();
    }

    /**
     * Draws text, selection and a blinking caret in the colours passed by the
     * caller.
     */
    void render(GuiGraphicsExtractor context, Font font, int left, int top, int right, int bottom,
                boolean focused, int textColor, int selectionColor, int caretColor) {
        clamp();
        String text = text();
        int innerWidth = right - left - PADDING * 2;

        // A focused box follows the caret; otherwise scroll is only re-clamped in case the text
        // became shorter.
        if (focused) {
            keepCursorVisible(font, innerWidth);
        } else {
            scroll = clampScroll(font, scroll, innerWidth);
        }

        int textX = left + PADDING - scroll;
        int textY = top + PADDING;
        // The clip is inset one pixel horizontally so text stays inside the box border.
        context.enableScissor(left + 1, top, right - 1, bottom);

        if (focused && hasSelection()) {
            int from = textX + font.width(text.substring(0, Math.min(cursor, anchor)));
            int to = textX + font.width(text.substring(0, Math.max(cursor, anchor)));
            context.fill(from, top + 1, to, bottom - 1, selectionColor);
        }

        context.text(font, text, textX, textY, textColor);
        long now = System.currentTimeMillis();
        // The caret blinks 500 ms on and 500 ms off, but stays solid for 500 ms after any input.
        if (focused && (now - lastActivity < 500L || (now / 500L) % 2L == 0L)) {
            int caret = textX + font.width(text.substring(0, cursor));
            context.fill(caret, top + 1, caret + 1, bottom - 1, caretColor);
        }
        context.disableScissor();
    }

    private void keepCursorVisible(Font font, int innerWidth) {
        int caret = font.width(text().substring(0, cursor));
        // Keeps the caret pixel within [scroll, scroll + innerWidth - 1].
        if (caret - scroll > innerWidth - 1) {
            scroll = caret - innerWidth + 1;
        }
        if (caret - scroll < 0) {
            scroll = caret;
        }
        scroll = clampScroll(font, scroll, innerWidth);
    }

    private int clampScroll(Font font, int value, int innerWidth) {
        // The largest scroll lets the text end plus the one-pixel caret meet the right edge; it is
        // 0 when the text fits.
        int max = Math.max(0, font.width(text()) - innerWidth + 1);
        return Math.max(0, Math.min(max, value));
    }

    private String text() {
        return setting.get();
    }

    /**
     * Only upper bounds are needed; no code path makes cursor or anchor negative.
     */
    private void clamp() {
        int length = text().length();
        cursor = Math.min(cursor, length);
        anchor = Math.min(anchor, length);
    }

    private boolean hasSelection() {
        return cursor != anchor;
    }

    private String selected() {
        return text().substring(Math.min(cursor, anchor), Math.max(cursor, anchor));
    }

    private static boolean isCtrl(KeyEvent input) {
        // Ctrl is read from the event or from the live key state of either Control key.
        return input.hasControlDownWithQuirk() || isDown(GLFW.GLFW_KEY_LEFT_CONTROL) || isDown(GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    private static boolean isDown(int key) {
        return InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), key);
    }

    private static void clipboard(String text) {
        Minecraft.getInstance().keyboardHandler.setClipboard(text);
    }
}
