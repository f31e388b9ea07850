package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class HeadpatModule extends Module {

    public HeadpatModule() {
        super("Headpat", "Headpats a nearby player", Category.MISC);
    }
}
