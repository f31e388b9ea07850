package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoRespawnModule extends Module {

    public AutoRespawnModule() {
        super("Auto Respawn", "Respawns at once when you die", Category.AUTO);
    }
}
