// Stand-in for Minecraft's net.minecraft.world.inventory.FurnaceMenu: the plain furnace's menu; of the stand-in's items it smelts ancient debris and logs.
package net.minecraft.world.inventory;

import java.util.function.Predicate;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class FurnaceMenu extends AbstractFurnaceMenu {
    public FurnaceMenu(int containerId, Inventory inventory, Predicate<ItemStack> isFuel) {
        // The game asks the level's smelting recipes instead of this fixed item test.
        super(containerId, inventory, new SimpleContainer(3), isFuel, stack -> stack.is(Items.ANCIENT_DEBRIS) || stack.is(Items.OAK_LOG));
    }
}
