package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class FullBrightModule extends Module {

    public FullBrightModule() {
        super("Full Bright", "Lights up the whole world", Category.COSMETIC);
    }
}
