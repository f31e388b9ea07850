package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class NoRenderModule extends Module {

    public NoRenderModule() {
        super("No Render", "Stops drawing things in the way", Category.WORLD);
    }
}
