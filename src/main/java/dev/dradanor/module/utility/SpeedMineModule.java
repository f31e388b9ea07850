package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class SpeedMineModule extends Module {

    public SpeedMineModule() {
        super("Speed Mine", "Mines faster", Category.WORLD);
    }
}
