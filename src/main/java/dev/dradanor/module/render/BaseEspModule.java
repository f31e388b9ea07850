package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class BaseEspModule extends Module {

    public BaseEspModule() {
        super("Base Esp", "Marks chunks with many player-made blocks", Category.ESP);
    }
}
