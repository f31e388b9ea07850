package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoFlirtModule extends Module {

    public AutoFlirtModule() {
        super("Auto Flirt", "Sends a nearby player a flirty line", Category.MISC);
    }
}
