package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class FastUseModule extends Module {

    public FastUseModule() {
        super("Fast Use", "Uses items without the delay", Category.PLAYER);
    }
}
