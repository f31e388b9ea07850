package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import net.minecraft.core.component.DataComponents;

/**
 * Eats the first food on the hotbar once hunger drops to the set level: holds it and keeps the use
 * key down until the bite is done, then lets go and goes back to the slot held before.
 */
public class AutoEatModule extends Module {

    private final NumberSetting hunger = add(new NumberSetting("Hunger", "Eat at or below this food level", 14, 1, 19, 1));

    /** The slot held before eating, or -1 while not eating. */
    private int previous = -1;

    public AutoEatModule() {
        super("Auto Eat", "Eats when you are hungry", Category.AUTO);
    }

    @Override
    protected void onDisable() {
        if (previous != -1) stop();
    }

    @Override
    public void onTick() {
        if (previous != -1) {
            if (!mc.player.isUsingItem()) stop();
            return;
        }
        if (mc.player.getFoodData().getFoodLevel() > hunger.getInt() || mc.player.isUsingItem()) return;
        int slot = InventoryUtil.findHotbar(stack -> stack.has(DataComponents.FOOD));
        if (slot == -1) return;
        previous = mc.player.getInventory().getSelectedSlot();
        InventoryUtil.select(slot);
        mc.options.keyUse.setDown(true);
    }

    private void stop() {
        mc.options.keyUse.setDown(false);
        if (!nullCheck()) InventoryUtil.select(previous);
        previous = -1;
    }
}
