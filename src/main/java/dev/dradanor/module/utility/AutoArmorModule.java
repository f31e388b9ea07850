package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoArmorModule extends Module {

    public AutoArmorModule() {
        super("Auto Armor", "Wears the best armour you have", Category.AUTO);
    }
}
