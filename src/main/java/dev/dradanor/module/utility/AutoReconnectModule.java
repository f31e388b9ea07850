package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

/**
 * Remembers the server you play on and, once it drops you, joins it again from the disconnected
 * screen after a delay. Out of a world no module hook runs, so the client tick reaches it through
 * {@link #onClientTick()}.
 */
public class AutoReconnectModule extends Module {

    private final NumberSetting delay = add(new NumberSetting("Delay", "Seconds before rejoining", 5, 1, 60, 1));

    private ServerData lastServer;
    private int ticks;

    public AutoReconnectModule() {
        super("Auto Reconnect", "Rejoins the last server after a delay", Category.MISC);
    }

    @Override
    public void onTick() {
        if (mc.getCurrentServer() != null) lastServer = mc.getCurrentServer();
        ticks = 0;
    }

    /** Each client tick, in a world or not: counts down on the disconnected screen, then rejoins. */
    public void onClientTick() {
        if (!isEnabled() || lastServer == null || !(mc.screen instanceof DisconnectedScreen screen)) return;
        if (++ticks >= delay.getInt() * 20) {
            ticks = 0;
            ConnectScreen.startConnecting(screen, mc, ServerAddress.parseString(lastServer.ip), lastServer, false, null);
        }
    }
}
