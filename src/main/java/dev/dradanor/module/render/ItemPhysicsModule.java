package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class ItemPhysicsModule extends Module {

    public ItemPhysicsModule() {
        super("Item Physics", "Dropped items lie flat on the ground", Category.COSMETIC);
    }
}
