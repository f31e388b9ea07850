package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class WaterSpeedModule extends Module {

    public WaterSpeedModule() {
        super("Water Speed", "Swims faster", Category.RAGE);
    }
}
