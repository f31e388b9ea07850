package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoClickerModule extends Module {

    public AutoClickerModule() {
        super("Auto Clicker", "Clicks for you", Category.PLAYER);
    }
}
