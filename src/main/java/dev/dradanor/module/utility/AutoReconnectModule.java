package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoReconnectModule extends Module {

    public AutoReconnectModule() {
        super("Auto Reconnect", "Rejoins the last server after a delay", Category.MISC);
    }
}
