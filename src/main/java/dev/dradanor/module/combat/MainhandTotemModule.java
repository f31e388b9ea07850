package dev.dradanor.module.combat;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;

import net.minecraft.world.item.Items;

/** Keeps a totem in a dedicated main-hand slot and selects it at low health. */
public class MainhandTotemModule extends Module {

    private final NumberSetting slot = add(new NumberSetting("Slot", "Hotbar slot to keep the totem in", 9, 1, 9, 1));
    private final NumberSetting health = add(new NumberSetting("Health", "Hold the totem at or below this much health plus absorption", 8, 1, 36, 0.5));
    private final BoolSetting refill = add(new BoolSetting("Refill", "Move a totem from your inventory into the slot", true));
    private final BoolSetting swapBack = add(new BoolSetting("Swap Back", "Return to your previous slot once safe", true));

    /** Hotbar slot to return to once out of danger, or -1 when not swapped. */
    private int previousSlot = -1;

    public MainhandTotemModule() {
        super("Mainhand Totem", "Holds a totem in your main hand at low health", Category.PROTECT);
    }

    @Override
    public String getInfo() {
        return nullCheck() ? null : String.valueOf(InventoryUtil.count(s -> s.is(Items.TOTEM_OF_UNDYING)));
    }

    @Override
    public void onTick() {
        int target = slot.getInt() - 1;
        boolean hasTotem = mc.player.getInventory().getItem(target).is(Items.TOTEM_OF_UNDYING);

        // Only refill while no container is open.
        if (!hasTotem && refill.get() && mc.player.containerMenu == mc.player.inventoryMenu) {
            int inventory = InventoryUtil.findMain(s -> s.is(Items.TOTEM_OF_UNDYING));
            if (inventory >= 0) {
                InventoryUtil.swapWithHotbar(inventory, target);
                hasTotem = true;
            }
        }

        float hp = mc.player.getHealth() + mc.player.getAbsorptionAmount();
        boolean danger = hp <= health.get();
        int current = mc.player.getInventory().getSelectedSlot();

        if (danger && hasTotem && current != target) {
            previousSlot = current;
            InventoryUtil.select(target);
        } else if (!danger && previousSlot >= 0) {
            if (swapBack.get() && current == target) InventoryUtil.select(previousSlot);
            previousSlot = -1;
        }
    }
}
