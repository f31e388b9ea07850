// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: the player's 36 main stacks (0-8 hotbar), armour (36-39), offhand (40) and selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    /** Index of each worn slot: 36 feet, 37 legs, 38 chest, 39 head, 40 offhand. */
    public static final Int2ObjectMap<EquipmentSlot> EQUIPMENT_SLOT_MAPPING = new Int2ObjectArrayMap<>(
            new int[]{36, 37, 38, 39, SLOT_OFFHAND},
            new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD,
                    EquipmentSlot.OFFHAND});

    public final Player player;
    /**
     * Armour and offhand stacks sit in this array at 36-40, while Minecraft keeps them in the
     * player's equipment instead.
     */
    private final ItemStack[] items = new ItemStack[41];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public static boolean isHotbarSlot(int index) {
        return index >= 0 && index < SELECTION_SIZE;
    }

    /** The index of the worn {@code slot} (36-40), or the selected hotbar index for MAINHAND. */
    public int indexOf(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return selected;
        for (Int2ObjectMap.Entry<EquipmentSlot> entry : EQUIPMENT_SLOT_MAPPING.int2ObjectEntrySet()) {
            if (entry.getValue() == slot) return entry.getIntKey();
        }
        return -1;
    }

    @Override
    public int getContainerSize() { return items.length; }

    @Override
    public ItemStack getItem(int index) {
        return index >= 0 && index < items.length ? items[index] : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        // A null stack becomes EMPTY here, where Minecraft's inventory list rejects null.
        items[index] = stack == null ? ItemStack.EMPTY : stack;
    }

    public int getSelectedSlot() { return selected; }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) throw new IllegalArgumentException("Not a hotbar slot: " + slot);
        selected = slot;
    }
}
