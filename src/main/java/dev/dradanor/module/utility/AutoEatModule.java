package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoEatModule extends Module {

    public AutoEatModule() {
        super("Auto Eat", "Eats when you are hungry", Category.AUTO);
    }
}
