package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class NametagsModule extends Module {

    public NametagsModule() {
        super("Nametags", "Name, health and distance over players", Category.ESP);
    }
}
