package dev.dradanor.module.utility;

import dev.dradanor.mixin.MinecraftClientAccessor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

/** Takes away the wait between uses while the use key is held, so items are used every tick. */
public class FastUseModule extends Module {

    public FastUseModule() {
        super("Fast Use", "Uses items without the delay", Category.PLAYER);
    }

    @Override
    public void onTick() {
        ((MinecraftClientAccessor) mc).dradanor$setRightClickDelay(0);
    }
}
