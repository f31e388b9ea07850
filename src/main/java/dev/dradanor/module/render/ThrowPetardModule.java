package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class ThrowPetardModule extends Module {

    public ThrowPetardModule() {
        super("Throw Petard", "A firecracker effect when you throw", Category.COSMETIC);
    }
}
