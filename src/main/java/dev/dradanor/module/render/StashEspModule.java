package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class StashEspModule extends Module {

    public StashEspModule() {
        super("Stash Esp", "Marks chunks holding many storage blocks", Category.ESP);
    }
}
