package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

/**
 * Tops up hotbar stacks that run low, and refills a hotbar slot that was used up, from matching
 * stacks in the main inventory. One refill at a time.
 */
public class AutoReplenishModule extends Module {

    private final NumberSetting threshold = add(new NumberSetting("Threshold", "Refill a stack at or below this many items", 8, 1, 63, 1));
    private final NumberSetting delay = add(new NumberSetting("Delay", "Ticks between refills", 2, 0, 20, 1));

    /** What each hotbar slot held last tick, so a slot just used up is refilled with the same. */
    private final ItemStack[] last = new ItemStack[9];
    private int wait;

    public AutoReplenishModule() {
        super("Auto Replenish", "Refills your hotbar stacks", Category.AUTO);
    }

    @Override
    protected void onEnable() {
        Arrays.fill(last, ItemStack.EMPTY);
    }

    @Override
    public void onTick() {
        if (wait > 0) wait--;
        boolean canClick = wait == 0 && mc.player.containerMenu == mc.player.inventoryMenu;
        for (int i = 0; i < 9; i++) {
            ItemStack stack = mc.player.getInventory().getItem(i);
            ItemStack wanted = stack.isEmpty() ? last[i] : stack;
            if (canClick && !wanted.isEmpty() && wanted.isStackable() && stack.getCount() <= threshold.getInt()) {
                int from = InventoryUtil.findMain(other -> ItemStack.isSameItemSameComponents(other, wanted));
                if (from != -1) {
                    // Three pickups: the main stack is picked up, dropped onto the hotbar stack (which takes what fits), and the rest put back.
                    InventoryUtil.swapSlots(InventoryUtil.screenSlot(from), InventoryUtil.screenSlot(i));
                    wait = delay.getInt();
                    canClick = false;
                }
            }
            last[i] = mc.player.getInventory().getItem(i).copy();
        }
    }
}
