package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

/** Draws the world as if the window had another aspect ratio, stretching the picture (4:3 by default). */
public class AspectModule extends Module {

    private final NumberSetting ratio = add(new NumberSetting("Ratio", "Width over height, 1.33 for 4:3", 1.33, 0.5, 3, 0.01));

    public AspectModule() {
        super("Aspect", "Stretches the picture to another aspect ratio", Category.COSMETIC);
    }

    /** The aspect ratio of the world's projection, in place of the window's {@code windowRatio}. */
    public float aspectRatio(float windowRatio) {
        return isEnabled() ? ratio.getFloat() : windowRatio;
    }
}
