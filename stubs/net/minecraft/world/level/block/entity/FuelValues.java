// Stand-in for Minecraft's net.minecraft.world.level.block.entity.FuelValues: which items burn in a furnace.
package net.minecraft.world.level.block.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FuelValues {
    /**
     * Holds no burn times, unlike Minecraft's map from item to burn duration.
     */
    private final Set<Item> fuels;

    public FuelValues(Set<Item> fuels) {
        this.fuels = new HashSet<>(fuels);
    }

    public boolean isFuel(ItemStack stack) { return !stack.isEmpty() && fuels.contains(stack.getItem()); }
}
