package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class NoRotateModule extends Module {

    public NoRotateModule() {
        super("No Rotate", "Keeps your view when the server turns you", Category.PLAYER);
    }
}
