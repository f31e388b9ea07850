// Stand-in for Minecraft's net.minecraft.client.gui.screens.ChatScreen: the chat input line, holding its typed text.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected String input;

    public ChatScreen(String initial) {
        super(Component.literal("Chat"));
        this.input = initial;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
