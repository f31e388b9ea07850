package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

/** Mines faster: each tick of breaking a block counts for more (read by the game mode's mixin). */
public class SpeedMineModule extends Module {

    private final NumberSetting speed = add(new NumberSetting("Speed", "How many times faster blocks break", 1.3, 1.0, 3.0, 0.1));

    public SpeedMineModule() {
        super("Speed Mine", "Mines faster", Category.WORLD);
    }

    /** The share of the block one tick of breaking takes, from the game's {@code progress}. */
    public float modifyProgress(float progress) {
        return isEnabled() ? progress * speed.getFloat() : progress;
    }
}
