// Stand-in for Minecraft's net.minecraft.world.Container: numbered item stacks that menu slots read and write.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack stack);
}
