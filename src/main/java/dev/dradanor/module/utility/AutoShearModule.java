package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoShearModule extends Module {

    public AutoShearModule() {
        super("Auto Shear", "Shears sheep around you", Category.AUTO);
    }
}
