package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class HoleEspModule extends Module {

    public HoleEspModule() {
        super("Hole Esp", "Boxes safe holes", Category.ESP);
    }
}
