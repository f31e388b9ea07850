package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class EspModule extends Module {

    public EspModule() {
        super("Esp", "Boxes players and mobs", Category.ESP);
    }
}
