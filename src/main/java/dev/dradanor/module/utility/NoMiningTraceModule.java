package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class NoMiningTraceModule extends Module {

    public NoMiningTraceModule() {
        super("No Mining Trace", "Mines through entities in the way", Category.PLAYER);
    }
}
