package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class BreadcrumbsModule extends Module {

    public BreadcrumbsModule() {
        super("Breadcrumbs", "Draws the path you walked", Category.COSMETIC);
    }
}
