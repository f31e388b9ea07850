package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoMoanModule extends Module {

    public AutoMoanModule() {
        super("Auto Moan", "Moans at a nearby player", Category.MISC);
    }
}
