// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu: the player's own inventory menu (id 0) with the game's slot ids and positions.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Slot ids: 0 craft result, 1-4 craft grid, 5-8 armour head to feet, 9-35 main inventory (inventory 9-35),
 * 36-44 hotbar (inventory 0-8), 45 offhand (inventory 40).
 */
public class InventoryMenu extends AbstractContainerMenu {
    public static final int CONTAINER_ID = 0;
    public static final int INV_SLOT_START = 9;
    public static final int USE_ROW_SLOT_START = 36;
    public static final int USE_ROW_SLOT_END = 45;


    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(CONTAINER_ID);
        SimpleContainer result = new SimpleContainer(1);
        SimpleContainer craft = new SimpleContainer(4);
        addSlot(new Slot(result, 0, 154, 28) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }
        });
        for (int i = 0; i < 4; i++) addSlot(new Slot(craft, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 0; i < 27; i++) addSlot(new Slot(inventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 8 + i * 18, 142));
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotId) {
        // No armour preference here; the game first moves wearable gear from the inventory into
        // its empty armour slot.
        if (slotId >= INV_SLOT_START && slotId < USE_ROW_SLOT_START) {
            return moveSlot(slotId, USE_ROW_SLOT_START, USE_ROW_SLOT_END, false);
        }
        if (slotId >= USE_ROW_SLOT_START && slotId < USE_ROW_SLOT_END) {
            return moveSlot(slotId, INV_SLOT_START, USE_ROW_SLOT_START, false);
        }
        return moveSlot(slotId, INV_SLOT_START, USE_ROW_SLOT_END, false);
    }
}
