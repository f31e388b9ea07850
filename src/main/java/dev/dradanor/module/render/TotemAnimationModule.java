package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

/** The totem that pops up on screen when one saves you plays over Duration ticks instead of the game's 40. */
public class TotemAnimationModule extends Module {

    private final NumberSetting duration = add(new NumberSetting("Duration", "Ticks the totem stays on screen; the game's is 40", 20, 5, 100, 1));

    public TotemAnimationModule() {
        super("Totem Animation", "Changes the totem pop animation", Category.COSMETIC);
    }

    /** How long the totem animation runs, in place of the game's {@code ticks}. */
    public int duration(int ticks) {
        return isEnabled() ? duration.getInt() : ticks;
    }
}
