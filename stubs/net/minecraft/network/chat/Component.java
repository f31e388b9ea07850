// Stand-in for Minecraft's net.minecraft.network.chat.Component: a piece of plain text with a style.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, Style.EMPTY);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The plain text. */
    String getString();

    Style getStyle();
}
