package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

public class HighJumpModule extends Module {

    private final NumberSetting multiplier = add(new NumberSetting(
            "Multiplier", "Jump speed multiplier", 1.5, 0.0, 5.0, 0.05));

    public HighJumpModule() {
        super("High Jump", "Jump higher", Category.RAGE);
    }

    public float multiplier() {
        return isEnabled() ? multiplier.getFloat() : 1.0f;
    }
}
