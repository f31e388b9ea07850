package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class CapeModule extends Module {

    public CapeModule() {
        super("Cape", "Gives you a cape", Category.COSMETIC);
    }
}
