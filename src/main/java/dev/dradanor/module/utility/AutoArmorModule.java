package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.Equippable;

/**
 * Wears the best armour you carry: for each armour slot, the piece in the inventory with the most
 * armour points goes on when it beats what is worn. One swap at a time; a worn elytra stays on.
 */
public class AutoArmorModule extends Module {

    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private final NumberSetting delay = add(new NumberSetting("Delay", "Ticks between swaps", 2, 0, 20, 1));

    private int wait;

    public AutoArmorModule() {
        super("Auto Armor", "Wears the best armour you have", Category.AUTO);
    }

    @Override
    public void onTick() {
        if (wait > 0) {
            wait--;
            return;
        }
        if (mc.player.containerMenu != mc.player.inventoryMenu) return;
        for (EquipmentSlot slot : SLOTS) {
            ItemStack worn = mc.player.getItemBySlot(slot);
            if (worn.is(Items.ELYTRA)) continue;
            int best = -1;
            double bestArmor = armor(worn, slot);
            for (int i = 0; i < 36; i++) {
                double value = armor(mc.player.getInventory().getItem(i), slot);
                if (value > bestArmor) {
                    bestArmor = value;
                    best = i;
                }
            }
            if (best != -1) {
                InventoryUtil.swapSlots(InventoryUtil.screenSlot(best), InventoryUtil.armorScreenSlot(slot));
                wait = delay.getInt();
                return;
            }
        }
    }

    /** Armour points {@code stack} gives worn in {@code slot}; -1 when it cannot be worn there. */
    private static double armor(ItemStack stack, EquipmentSlot slot) {
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        if (equippable == null || equippable.slot() != slot) return -1;
        return stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).compute(Attributes.ARMOR, 0, slot);
    }
}
