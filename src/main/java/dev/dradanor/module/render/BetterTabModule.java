package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

/** The player list shows up to Max Players names (the game stops at 80), each with its ping in ms. */
public class BetterTabModule extends Module {

    private final NumberSetting maxPlayers = add(new NumberSetting("Max Players", "Names the list shows; the game's is 80", 200, 80, 1000, 10));
    private final BoolSetting ping = add(new BoolSetting("Ping", "Each player's ping after the name", true));

    public BetterTabModule() {
        super("Better Tab", "A longer, clearer player list", Category.COSMETIC);
    }

    /** How many players the list shows, in place of the game's {@code limit}. */
    public long limit(long limit) {
        return isEnabled() ? maxPlayers.getInt() : limit;
    }

    /** The name shown for {@code info}: the game's {@code name}, with the ping after it. */
    public Component name(PlayerInfo info, Component name) {
        if (!isEnabled() || !ping.get()) return name;
        return Component.empty().append(name).append(" " + info.getLatency() + "ms");
    }
}
