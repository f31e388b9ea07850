/*
 * The lightmap code passes the option's gamma through gamma. While on, it gets the Gamma setting
 * back instead; while off, its own value.
 */
package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

/** Lights the world as if at a gamma far past the game's brightest setting (read when the lightmap is built). */
public class FullBrightModule extends Module {

    /**
     * Ranges from 1 to 16 in steps of 0.5, defaulting to 16.
     */
    private final NumberSetting gamma = add(new NumberSetting("Gamma", "Brightness; the game's brightest is 1", 16, 1, 16, 0.5));

    public FullBrightModule() {
        super("Full Bright", "Lights up the whole world", Category.COSMETIC);
    }

    /** The gamma to light the world with, in place of the option's {@code gamma}. */
    public float gamma(float gamma) {
        return isEnabled() ? this.gamma.getFloat() : gamma;
    }
}
