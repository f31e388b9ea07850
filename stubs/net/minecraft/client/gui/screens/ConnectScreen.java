// Stand-in for Minecraft's net.minecraft.client.gui.screens.ConnectScreen: the "connecting" screen; here it records the server a join was started to.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public class ConnectScreen extends Screen {
    private final ServerAddress address;

    private ConnectScreen(ServerAddress address) {
        super(Component.literal("Connecting"));
        this.address = address;
    }

    /** Starts joining {@code address}: the connecting screen opens and the server becomes the current one. */
    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData serverData,
            boolean quickPlay, TransferState transferState) {
        // No connection is opened here, while the game starts one on a new thread.
        minecraft.setCurrentServer(serverData);
        minecraft.setScreen(new ConnectScreen(address));
    }

    public ServerAddress getAddress() { return address; }
}
