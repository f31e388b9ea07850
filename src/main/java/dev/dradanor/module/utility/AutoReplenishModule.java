package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoReplenishModule extends Module {

    public AutoReplenishModule() {
        super("Auto Replenish", "Refills your hotbar stacks", Category.AUTO);
    }
}
