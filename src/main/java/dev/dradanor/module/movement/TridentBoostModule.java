package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

/** Multiplies the push a riptide trident gives, once, as the spin starts. */
public class TridentBoostModule extends Module {

    private final NumberSetting multiplier = add(new NumberSetting("Multiplier", "How many times the riptide launch's speed", 2.0, 1.0, 5.0, 0.1));

    private boolean spinning;

    public TridentBoostModule() {
        super("Trident Boost", "A stronger riptide launch", Category.RAGE);
    }

    @Override
    protected void onDisable() {
        spinning = false;
    }

    @Override
    public void onPreMotion() {
        boolean now = mc.player.isAutoSpinAttack();
        // The game has just launched you: releasing the trident pushes you and starts the spin.
        if (now && !spinning) mc.player.setDeltaMovement(mc.player.getDeltaMovement().scale(multiplier.get()));
        spinning = now;
    }
}
