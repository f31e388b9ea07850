// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.BookEditScreen: the book-and-quill editor (takes typed text).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Holds no pages or text, unlike Minecraft's.
 */
public class BookEditScreen extends Screen {

    public BookEditScreen() {
        super(Component.literal("Edit Book"));
    }
}
