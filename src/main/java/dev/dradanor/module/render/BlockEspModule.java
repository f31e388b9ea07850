package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class BlockEspModule extends Module {

    public BlockEspModule() {
        super("Block Esp", "Boxes the blocks you name", Category.ESP);
    }
}
