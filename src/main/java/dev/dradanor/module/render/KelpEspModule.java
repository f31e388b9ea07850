package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class KelpEspModule extends Module {

    public KelpEspModule() {
        super("Kelp Esp", "Boxes kelp", Category.ESP);
    }
}
