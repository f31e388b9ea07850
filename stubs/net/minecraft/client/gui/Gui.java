// Stand-in for Minecraft's net.minecraft.client.gui.Gui: the in-game HUD, holding the chat.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.components.ChatComponent;

public class Gui {
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() {
        return chat;
    }

    /**
     * The HUD pass of a frame. The stand-in draws no HUD of its own; the mod's HUD hook runs
     * at the end of this pass (see dev.dradanor.mixin.GuiMixin).
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
    }
}
