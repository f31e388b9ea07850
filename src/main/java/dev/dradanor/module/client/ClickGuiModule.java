package dev.dradanor.module.client;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class ClickGuiModule extends Module {

    public ClickGuiModule() {
        super("Click Gui", "Opens the ClickGUI, where every module and setting is", Category.MISC);
    }
}
