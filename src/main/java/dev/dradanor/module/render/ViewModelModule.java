package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class ViewModelModule extends Module {

    public ViewModelModule() {
        super("View Model", "Moves and scales your held items", Category.COSMETIC);
    }
}
