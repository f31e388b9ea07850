package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class BetterTabModule extends Module {

    public BetterTabModule() {
        super("Better Tab", "A longer, clearer player list", Category.COSMETIC);
    }
}
