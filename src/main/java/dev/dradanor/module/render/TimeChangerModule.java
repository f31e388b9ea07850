package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class TimeChangerModule extends Module {

    public TimeChangerModule() {
        super("Time Changer", "Sets the time of day you see", Category.COSMETIC);
    }
}
