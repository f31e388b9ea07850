package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class WindHopModule extends Module {

    public WindHopModule() {
        super("Wind Hop", "A higher hop from a wind charge", Category.RAGE);
    }
}
