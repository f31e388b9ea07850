package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class LongJumpModule extends Module {

    public LongJumpModule() {
        super("Long Jump", "A long horizontal boost when you jump", Category.RAGE);
    }
}
