// Stand-in for Minecraft's net.minecraft.client.gui.screens.ChatScreen: the chat input line.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {

    public ChatScreen(String initial) {
        // The initial text is dropped here.
        super(Component.literal("Chat"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
