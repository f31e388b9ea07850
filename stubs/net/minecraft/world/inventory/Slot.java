// Stand-in for Minecraft's net.minecraft.world.inventory.Slot: one menu slot, a view on a container index, with its screen position.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    /** Position of the slot's top-left corner inside the screen, in GUI pixels. */
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(slot); }

    /**
     * Unlike Minecraft's Slot.set, this one never calls setChanged after storing the stack.
     */
    public void set(ItemStack stack) { container.setItem(slot, stack.isEmpty() ? ItemStack.EMPTY : stack); }

    /** Whether a click may put {@code stack} here; false for output slots. */
    public boolean mayPlace(ItemStack stack) { return true; }
}
