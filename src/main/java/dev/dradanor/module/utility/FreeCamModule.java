package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class FreeCamModule extends Module {

    public FreeCamModule() {
        super("Free Cam", "The camera flies free while you stay", Category.PLAYER);
    }
}
