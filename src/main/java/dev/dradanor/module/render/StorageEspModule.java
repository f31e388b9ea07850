package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class StorageEspModule extends Module {

    public StorageEspModule() {
        super("Storage Esp", "Boxes chests, barrels, shulkers and ender chests", Category.ESP);
    }
}
