// Stand-in for Minecraft's net.minecraft.client.gui.Font: fixed metrics, 6 px per character and 9 px a line.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    /** How text drawn in the world meets the blocks in front of it. */
    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH
    }

    public int width(String text) {
        // Every code point counts the same here, while the game adds up each glyph's own width.
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of the text no wider than {@code maxWidth}. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        if (text.codePointCount(0, text.length()) <= chars) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }
}
