package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class TotemAnimationModule extends Module {

    public TotemAnimationModule() {
        super("Totem Animation", "Changes the totem pop animation", Category.COSMETIC);
    }
}
