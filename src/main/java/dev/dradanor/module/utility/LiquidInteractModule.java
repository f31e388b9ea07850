package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class LiquidInteractModule extends Module {

    public LiquidInteractModule() {
        super("Liquid Interact", "Lets you click on liquids", Category.PLAYER);
    }
}
