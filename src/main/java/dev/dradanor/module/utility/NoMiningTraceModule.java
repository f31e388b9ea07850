package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import net.minecraft.core.component.DataComponents;

/** Lets the crosshair pass through entities to the block behind them, so you mine through mobs and players in the way. */
public class NoMiningTraceModule extends Module {

    private final BoolSetting onlyTools = add(new BoolSetting("Only Tools", "Only while holding a mining tool", true));

    public NoMiningTraceModule() {
        super("No Mining Trace", "Mines through entities in the way", Category.PLAYER);
    }

    /** Whether the crosshair pick skips entities now (read by the pick's mixin). */
    public boolean ignoresEntities() {
        return isEnabled() && mc.player != null && (!onlyTools.get() || mc.player.getMainHandItem().has(DataComponents.TOOL));
    }
}
