package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class BlockOutlineModule extends Module {

    public BlockOutlineModule() {
        super("Block Outline", "Colours the outline of the block you look at", Category.COSMETIC);
    }
}
