package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class CrystalChamsModule extends Module {

    public CrystalChamsModule() {
        super("Crystal Chams", "Colours and scales end crystals", Category.COSMETIC);
    }
}
