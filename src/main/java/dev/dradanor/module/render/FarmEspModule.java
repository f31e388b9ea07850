package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class FarmEspModule extends Module {

    public FarmEspModule() {
        super("Farm Esp", "Boxes fully grown crops", Category.ESP);
    }
}
