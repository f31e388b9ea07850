package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoBoneMealModule extends Module {

    public AutoBoneMealModule() {
        super("Auto Bone Meal", "Bone-meals crops around you", Category.AUTO);
    }
}
