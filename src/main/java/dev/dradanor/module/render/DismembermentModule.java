package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class DismembermentModule extends Module {

    public DismembermentModule() {
        super("Dismemberment", "A death effect on entities you kill", Category.COSMETIC);
    }
}
