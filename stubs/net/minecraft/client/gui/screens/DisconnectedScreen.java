// Stand-in for Minecraft's net.minecraft.client.gui.screens.DisconnectedScreen: the screen shown after the server drops the connection.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    public DisconnectedScreen(Screen parent, Component title, Component reason) {
        // The reason and parent are dropped here.
        super(title);
    }
}
