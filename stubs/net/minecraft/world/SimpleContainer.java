// Stand-in for Minecraft's net.minecraft.world.SimpleContainer: a fixed number of item stacks (craft grid, furnace).
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() { return items.length; }

    @Override
    public ItemStack getItem(int index) { return items[index]; }

    /**
     * A null stack becomes an empty one here, where the game's backing list rejects null.
     */
    @Override
    public void setItem(int index, ItemStack stack) { items[index] = stack == null ? ItemStack.EMPTY : stack; }
}
