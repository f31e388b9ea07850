/*
 * Stores an arm tint and a glint toggle and hands them out through two getters. The drawing is
 * done by whatever code calls them.
 */
package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;

/** Tints your arms with a colour and can add the enchantment glint. */
public class HandChamsModule extends Module {

    private final ColorSetting color = add(new ColorSetting("Color", "Arm tint, alpha makes it see-through", 0xA0FF77C8));
    private final BoolSetting glint = add(new BoolSetting("Glint", "Add the enchantment shimmer", true));

    public HandChamsModule() {
        super("Hand Chams", "Colours your hands", Category.COSMETIC);
    }

    /**
     * Returns the whole ARGB value, so its alpha byte carries the see-through amount.
     */
    public int getColor() {
        return color.get();
    }

    public boolean hasGlint() {
        return glint.get();
    }
}
