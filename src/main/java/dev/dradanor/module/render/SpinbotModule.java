package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class SpinbotModule extends Module {

    public SpinbotModule() {
        super("Spinbot", "Spins the rotation the server sees", Category.COSMETIC);
    }
}
