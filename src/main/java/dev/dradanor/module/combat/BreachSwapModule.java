package dev.dradanor.module.combat;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

/** Swaps to a Breach mace when attacking an armored target, then back to your weapon. */
public class BreachSwapModule extends Module {

    private final NumberSetting minArmor = add(new NumberSetting("Min Armor", "Only swap when the target has at least this many armor points", 8.0, 0.0, 30.0, 1.0));
    private final BoolSetting swapBack = add(new BoolSetting("Swap Back", "Switch back to the previous slot after the hit", true));

    private int previousSlot = -1;

    public BreachSwapModule() {
        super("Breach Swap", "Hits with a Breach mace while holding another weapon", Category.ATTACK);
    }

    @Override
    public void onPreAttack(Entity target) {
        // Cleared on every attack, so a slot saved from an earlier attack is never restored.
        previousSlot = -1;
        // Non-living targets and targets below Min Armor are hit with whatever is held.
        if (!(target instanceof LivingEntity living) || living.getArmorValue() < minArmor.getInt()) return;
        // already holding it - attack normally
        if (isBreachMace(mc.player.getMainHandItem())) return;

        // Only the hotbar is searched, because select switches the selected hotbar slot.
        int slot = InventoryUtil.findHotbar(BreachSwapModule::isBreachMace);
        if (slot < 0) return;
        previousSlot = mc.player.getInventory().getSelectedSlot();
        InventoryUtil.select(slot);
    }

    @Override
    public void onPostAttack(Entity target) {
        // Restores only when this attack actually switched slots.
        if (previousSlot >= 0 && swapBack.get()) {
            InventoryUtil.select(previousSlot);
        }
        previousSlot = -1;
    }

    private static boolean isBreachMace(ItemStack stack) {
        // A mace counts only when its Breach level is above zero.
        return stack.is(Items.MACE) && InventoryUtil.getEnchantmentLevel(stack, Enchantments.BREACH) > 0;
    }
}
