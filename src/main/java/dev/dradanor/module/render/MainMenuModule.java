package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class MainMenuModule extends Module {

    public MainMenuModule() {
        super("Main Menu", "The title screen's swirl background", Category.COSMETIC);
    }

    /** How fast the title screen's swirl turns; 1 is its own pace. */
    public float swirlSpeed() {
        return 1.0F;
    }
}
