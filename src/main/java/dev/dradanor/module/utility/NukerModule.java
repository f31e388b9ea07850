package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class NukerModule extends Module {

    public NukerModule() {
        super("Nuker", "Breaks blocks around you", Category.WORLD);
    }
}
