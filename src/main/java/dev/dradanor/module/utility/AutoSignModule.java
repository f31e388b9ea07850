package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoSignModule extends Module {

    public AutoSignModule() {
        super("Auto Sign", "Writes your text on signs you place", Category.AUTO);
    }
}
