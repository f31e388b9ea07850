package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class FtHelperModule extends Module {

    public FtHelperModule() {
        super("Ft Helper", "Helps in fights", Category.MISC);
    }
}
