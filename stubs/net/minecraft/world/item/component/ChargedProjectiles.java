// Stand-in for Minecraft's net.minecraft.world.item.component.ChargedProjectiles: the ammunition loaded in a crossbow.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record ChargedProjectiles(List<ItemStack> items) {
    public static final ChargedProjectiles EMPTY = new ChargedProjectiles(List.of());

    public boolean isEmpty() { return items.isEmpty(); }
}
