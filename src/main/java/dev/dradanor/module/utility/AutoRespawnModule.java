package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

/** Asks to respawn as soon as you die (once per death, after an optional delay) and closes the death screen. */
public class AutoRespawnModule extends Module {

    private final NumberSetting delay = add(new NumberSetting("Delay", "Ticks to wait after dying", 0, 0, 100, 1));

    private int deadTicks;

    public AutoRespawnModule() {
        super("Auto Respawn", "Respawns at once when you die", Category.AUTO);
    }

    @Override
    public void onTick() {
        if (!mc.player.isDeadOrDying()) {
            deadTicks = 0;
        } else if (deadTicks++ == delay.getInt()) {
            mc.player.respawn();
            mc.setScreen(null);
        }
    }
}
