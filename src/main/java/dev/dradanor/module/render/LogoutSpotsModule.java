package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class LogoutSpotsModule extends Module {

    public LogoutSpotsModule() {
        super("Logout Spots", "Marks where a player left, until they return", Category.ESP);
    }
}
