package dev.dradanor.module.utility;

import dev.dradanor.mixin.MinecraftClientAccessor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.KeyUtil;

/** While you hold the chosen mouse button, clicks it for you at the set rate. */
public class AutoClickerModule extends Module {

    public enum Button {
        LEFT, RIGHT
    }

    private final EnumSetting<Button> button = add(new EnumSetting<>("Button", "Which button to click", Button.LEFT));
    private final NumberSetting cps = add(new NumberSetting("CPS", "Clicks per second", 10, 1, 20, 1));

    private int ticks;

    public AutoClickerModule() {
        super("Auto Clicker", "Clicks for you", Category.PLAYER);
    }

    @Override
    public void onTick() {
        boolean left = button.is(Button.LEFT);
        if (mc.screen != null || !KeyUtil.isPhysicallyPressed(left ? mc.options.keyAttack : mc.options.keyUse)) {
            ticks = 0;
            return;
        }
        if (ticks-- > 0) return;
        ticks = Math.max(1, Math.round(20.0F / cps.getFloat())) - 1;
        if (left) ((MinecraftClientAccessor) mc).dradanor$leftClick();
        else ((MinecraftClientAccessor) mc).dradanor$rightClick();
    }
}
