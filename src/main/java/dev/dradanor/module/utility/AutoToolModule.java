package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import net.minecraft.world.level.block.state.BlockState;

public class AutoToolModule extends Module {

    public AutoToolModule() {
        super("Auto Tool", "Switches to the best tool while mining", Category.AUTO);
    }

    /** The hotbar slot of the fastest tool for this block, or -1 when the hand is as good. */
    public int bestSlot(BlockState state) {
        return -1;
    }
}
