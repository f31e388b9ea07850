package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class HitFxModule extends Module {

    public HitFxModule() {
        super("Hit Fx", "An effect where you hit", Category.COSMETIC);
    }
}
