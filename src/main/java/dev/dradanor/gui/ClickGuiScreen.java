package dev.dradanor.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The ClickGUI: category tabs, each module with its settings, and the HUD editor. While it is
 * open the HUD elements are drawn by it, in editing mode, instead of by themselves.
 */
public class ClickGuiScreen extends Screen {

    public ClickGuiScreen() {
        super(Component.literal("ClickGUI"));
    }
}
