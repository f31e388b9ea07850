package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoMeowModule extends Module {

    public AutoMeowModule() {
        super("Auto Meow", "Meows at a nearby player", Category.MISC);
    }
}
