package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoMendModule extends Module {

    public AutoMendModule() {
        super("Auto Mend", "Throws experience bottles while your armour is worn down", Category.AUTO);
    }
}
