package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class TrajectoriesModule extends Module {

    public TrajectoriesModule() {
        super("Trajectories", "Shows where the held bow, trident or throwable lands", Category.COSMETIC);
    }
}
