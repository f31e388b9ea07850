package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

import net.minecraft.world.entity.LivingEntity;

/** Your arm swings over Swing Time ticks instead of the game's 6: slower and smoother, or snappier. */
public class SwingAnimationsModule extends Module {

    private final NumberSetting swingTime = add(new NumberSetting("Swing Time", "Ticks a swing takes; the game's is 6", 12, 1, 30, 1));

    public SwingAnimationsModule() {
        super("Swing Animations", "Changes how your hand swings", Category.COSMETIC);
    }

    /** How many ticks a swing of {@code entity} takes, in place of the game's {@code duration}. */
    public int swingDuration(LivingEntity entity, int duration) {
        return isEnabled() && entity == mc.player ? swingTime.getInt() : duration;
    }
}
