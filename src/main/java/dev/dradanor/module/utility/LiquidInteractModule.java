package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

/** Lets the crosshair stop at water and lava, so you can click on them (place against them). */
public class LiquidInteractModule extends Module {

    public LiquidInteractModule() {
        super("Liquid Interact", "Lets you click on liquids", Category.PLAYER);
    }

    /** Whether the crosshair pick hits fluids, from the game's {@code hitFluids} (read by the pick's mixin). */
    public boolean hitFluids(boolean hitFluids) {
        return isEnabled() || hitFluids;
    }
}
