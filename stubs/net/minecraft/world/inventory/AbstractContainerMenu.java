// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: an open menu's slots and carried stack, and what a click does to them.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** Slot id of a click outside the window (drops the carried stack). */
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int slotId) { return slots.get(slotId); }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack.isEmpty() ? ItemStack.EMPTY : stack; }

    /** Shift-click on {@code slotId}: moves its stack to the other part of the menu; returns what was there. */
    public abstract ItemStack quickMoveStack(Player player, int slotId);

    /** Carries out one click as the game does for {@code input} with {@code button}. */
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        switch (input) {
            case PICKUP -> pickup(slotId, button);
            case QUICK_MOVE -> {
                // Called once here; the game calls quickMoveStack again while it returns a stack
                // and the slot still holds the same item.
                if (slotId >= 0) quickMoveStack(player, slotId);
            }
            case SWAP -> swap(slotId, button, player.getInventory());
            case THROW -> {
                if (slotId >= 0 && carried.isEmpty()) {
                    Slot slot = getSlot(slotId);
                    ItemStack stack = slot.getItem();
                    // The split-off part is discarded; the game drops it into the world from the
                    // player.
                    stack.split(button == 0 ? 1 : stack.getCount());
                    slot.set(stack);
                }
            }
            default -> { }
        }
    }

    private void pickup(int slotId, int button) {
        // No item entity is made here; the game throws the dropped part from the player.
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            // Dropped out of the window: gone from the menu.
            carried.split(button == 0 ? carried.getCount() : 1);
            setCarried(carried);
            return;
        }
        if (slotId < 0) return;
        Slot slot = getSlot(slotId);
        ItemStack here = slot.getItem();
        if (carried.isEmpty()) {
            if (here.isEmpty()) return;
            setCarried(here.split(button == 0 ? here.getCount() : (here.getCount() + 1) / 2));
            slot.set(here);
        } else if (!slot.mayPlace(carried)) {
            // An output slot: take its stack onto the carried one when they match.
            if (ItemStack.isSameItemSameComponents(here, carried)
                    && carried.getCount() + here.getCount() <= carried.getMaxStackSize()) {
                carried.grow(here.getCount());
                slot.set(ItemStack.EMPTY);
            }
        } else if (here.isEmpty()) {
            slot.set(carried.split(button == 0 ? carried.getCount() : 1));
            setCarried(carried);
        } else if (ItemStack.isSameItemSameComponents(here, carried)) {
            int moved = Math.min(here.getMaxStackSize() - here.getCount(), button == 0 ? carried.getCount() : 1);
            if (moved > 0) {
                here.grow(moved);
                carried.shrink(moved);
                slot.set(here);
                setCarried(carried);
            }
        } else {
            slot.set(carried);
            setCarried(here);
        }
    }

    private void swap(int slotId, int button, Inventory inventory) {
        if (slotId < 0 || !(Inventory.isHotbarSlot(button) || button == Inventory.SLOT_OFFHAND)) return;
        Slot slot = getSlot(slotId);
        ItemStack here = slot.getItem();
        ItemStack other = inventory.getItem(button);
        if (!other.isEmpty() && !slot.mayPlace(other)) return;
        slot.set(other);
        inventory.setItem(button, here);
    }

    /**
     * Moves {@code stack} into slots {@code start} (inclusive) to {@code end} (exclusive): first onto matching
     * stacks, then into empty slots. Returns whether anything moved; {@code stack} keeps what is left.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean backwards) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = getSlot(backwards ? end - 1 - n : start + n);
                ItemStack here = slot.getItem();
                if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                    int count = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
                    if (count > 0) {
                        here.grow(count);
                        stack.shrink(count);
                        moved = true;
                    }
                } else if (pass == 1 && here.isEmpty() && slot.mayPlace(stack)) {
                    // Puts all the rest in the first empty slot that accepts it; the game caps
                    // this, and merging, at the slot's own stack limit.
                    slot.set(stack.split(stack.getCount()));
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** Moves the stack in {@code slotId} into {@code start..end}; what does not fit stays. */
    protected ItemStack moveSlot(int slotId, int start, int end, boolean backwards) {
        Slot slot = getSlot(slotId);
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack before = stack.copy();
        moveItemStackTo(stack, start, end, backwards);
        slot.set(stack);
        return before;
    }
}
