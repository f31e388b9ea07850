package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class NewChunksModule extends Module {

    public NewChunksModule() {
        super("New Chunks", "Marks chunks seen for the first time", Category.ESP);
    }
}
