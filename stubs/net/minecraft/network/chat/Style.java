// Stand-in for Minecraft's net.minecraft.network.chat.Style: the font and italic flag of a text component.
package net.minecraft.network.chat;

/** Immutable; the {@code with...} methods return a changed copy. A null font means the default font. */
public final class Style {
    /**
     * Holds only a font and an italic flag, whereas the game's Style also carries color, bold,
     * events and more.
     */
    public static final Style EMPTY = new Style(null, false);

    private final FontDescription font;
    private final boolean italic;

    private Style(FontDescription font, boolean italic) {
        this.font = font;
        this.italic = italic;
    }

    public Style withFont(FontDescription font) {
        return new Style(font, italic);
    }

    public Style withItalic(boolean italic) {
        return new Style(font, italic);
    }

    public FontDescription getFont() {
        return font;
    }

    public boolean isItalic() {
        return italic;
    }
}
