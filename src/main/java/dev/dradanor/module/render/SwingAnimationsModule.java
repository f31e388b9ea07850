package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class SwingAnimationsModule extends Module {

    public SwingAnimationsModule() {
        super("Swing Animations", "Changes how your hand swings", Category.COSMETIC);
    }
}
