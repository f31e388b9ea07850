package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class TracersModule extends Module {

    public TracersModule() {
        super("Tracers", "Lines to players", Category.ESP);
    }
}
