package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoHugModule extends Module {

    public AutoHugModule() {
        super("Auto Hug", "Sends a nearby player a hug", Category.MISC);
    }
}
