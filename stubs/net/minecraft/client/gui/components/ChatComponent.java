// Stand-in for Minecraft's net.minecraft.client.gui.components.ChatComponent: the chat box, keeping every line shown in it.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    /** Shows a line in the chat. */
    public void addMessage(Component message) {
        // Kept without limit here, while the game drops the oldest lines beyond 100.
        messages.add(message);
    }

    /** The lines shown so far, oldest first. */
    public List<Component> getMessages() {
        return Collections.unmodifiableList(messages);
    }
}
