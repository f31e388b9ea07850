package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.ColorSetting;

/** The outline round the block you look at is drawn in Color instead of the game's black. */
public class BlockOutlineModule extends Module {

    private final ColorSetting color = add(new ColorSetting("Color", "Outline colour", 0xFFFF77C8));

    public BlockOutlineModule() {
        super("Block Outline", "Colours the outline of the block you look at", Category.COSMETIC);
    }

    /** The ARGB colour of the outline, in place of the game's {@code color}. */
    public int outlineColor(int color) {
        return isEnabled() ? this.color.get() : color;
    }
}
