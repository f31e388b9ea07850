package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class NoCameraClipModule extends Module {

    public NoCameraClipModule() {
        super("No Camera Clip", "The third-person camera goes through blocks", Category.COSMETIC);
    }
}
