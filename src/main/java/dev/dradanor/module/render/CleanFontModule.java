package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class CleanFontModule extends Module {

    public CleanFontModule() {
        super("Clean Font", "Draws text without its shadow", Category.COSMETIC);
    }
}
