package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class DamageTintModule extends Module {

    public DamageTintModule() {
        super("Damage Tint", "Tints the screen red when you are hurt", Category.COSMETIC);
    }
}
