package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class TridentBoostModule extends Module {

    public TridentBoostModule() {
        super("Trident Boost", "A stronger riptide launch", Category.RAGE);
    }
}
