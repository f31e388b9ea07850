package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class MiddleClickExtraModule extends Module {

    public MiddleClickExtraModule() {
        super("Middle Click Extra", "Middle-click a player to add or drop a friend", Category.MISC);
    }
}
