package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoLandModule extends Module {

    public AutoLandModule() {
        super("Auto Land", "Leaves the elytra safely near the ground", Category.AUTO);
    }
}
