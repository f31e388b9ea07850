package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class FreeLookModule extends Module {

    public FreeLookModule() {
        super("Free Look", "Look around without turning", Category.COSMETIC);
    }
}
