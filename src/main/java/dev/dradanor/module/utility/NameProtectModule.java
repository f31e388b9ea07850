package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class NameProtectModule extends Module {

    public NameProtectModule() {
        super("Name Protect", "Hides your name", Category.MISC);
    }
}
