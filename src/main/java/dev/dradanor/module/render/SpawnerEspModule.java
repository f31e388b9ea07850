package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class SpawnerEspModule extends Module {

    public SpawnerEspModule() {
        super("Spawner Esp", "Boxes mob spawners", Category.ESP);
    }
}
