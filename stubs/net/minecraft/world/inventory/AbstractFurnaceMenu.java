// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractFurnaceMenu: a furnace-type menu: 0 input, 1 fuel, 2 output, 3-29 main inventory, 30-38 hotbar.
package net.minecraft.world.inventory;

import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
    public static final int INGREDIENT_SLOT = 0;
    public static final int FUEL_SLOT = 1;
    private static final int INV_SLOT_START = 3;
    private static final int INV_SLOT_END = 30;
    private static final int USE_ROW_SLOT_END = 39;

    private final Predicate<ItemStack> isFuel;
    private final Predicate<ItemStack> canSmelt;

    /**
     * {@code furnace} holds input, fuel and output; {@code isFuel} tells fuel apart (the level's fuel values),
     * {@code canSmelt} what this kind of furnace has a recipe for.
     */
    protected AbstractFurnaceMenu(int containerId, Inventory inventory, Container furnace, Predicate<ItemStack> isFuel,
                                  Predicate<ItemStack> canSmelt) {
        super(containerId);
        this.isFuel = isFuel;
        this.canSmelt = canSmelt;
        addSlot(new Slot(furnace, 0, 56, 17));
        addSlot(new Slot(furnace, 1, 56, 53));
        addSlot(new Slot(furnace, 2, 116, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }
        });
        for (int i = 0; i < 27; i++) addSlot(new Slot(inventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 8 + i * 18, 142));
    }

    protected boolean isFuel(ItemStack stack) {
        return isFuel.test(stack);
    }

    /**
     * Furnace slots go to the player's inventory; player stacks go to the input if smeltable, else the fuel slot if
     * fuel, else between the main inventory and the hotbar.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int slotId) {
        if (slotId < INV_SLOT_START) {
            // Input and fuel also move backwards here; in the game only the output does, and the
            // other two move forwards.
            return moveSlot(slotId, INV_SLOT_START, USE_ROW_SLOT_END, true);
        }
        ItemStack stack = getSlot(slotId).getItem();
        int target = canSmelt.test(stack) ? INGREDIENT_SLOT : isFuel(stack) ? FUEL_SLOT : -1;
        if (target >= 0) return moveSlot(slotId, target, target + 1, false);
        return slotId < INV_SLOT_END
                ? moveSlot(slotId, INV_SLOT_END, USE_ROW_SLOT_END, false)
                : moveSlot(slotId, INV_SLOT_START, INV_SLOT_END, false);
    }
}
