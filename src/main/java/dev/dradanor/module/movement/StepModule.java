package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class StepModule extends Module {
    // Vanilla step height
    private static final double VANILLA_STEP = 0.6;

    private final NumberSetting height = add(new NumberSetting("Height", "Step height in blocks", 1.0, 0.6, 4.0, 0.1));

    public StepModule() {
        super("Step", "Step up blocks instantly", Category.RAGE);
    }

    @Override
    public String getInfo() {
        return String.valueOf(height.get());
    }

    @Override
    public void onTick() {
        AttributeInstance step = mc.player.getAttribute(Attributes.STEP_HEIGHT);
        double wanted = mc.player.isShiftKeyDown() ? VANILLA_STEP : height.get();
        if (step != null && step.getBaseValue() != wanted) {
            step.setBaseValue(wanted);
        }
    }

    @Override
    protected void onDisable() {
        if (nullCheck()) return;

        AttributeInstance step = mc.player.getAttribute(Attributes.STEP_HEIGHT);
        if (step != null) {
            step.setBaseValue(VANILLA_STEP);
        }
    }
}
