package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AspectModule extends Module {

    public AspectModule() {
        super("Aspect", "Stretches the picture to another aspect ratio", Category.COSMETIC);
    }
}
