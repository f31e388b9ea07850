package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class CrosshairModule extends Module {

    public CrosshairModule() {
        super("Crosshair", "Draws your own crosshair", Category.COSMETIC);
    }
}
