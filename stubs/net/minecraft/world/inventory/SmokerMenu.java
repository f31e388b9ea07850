// Stand-in for Minecraft's net.minecraft.world.inventory.SmokerMenu: the smoker's menu; it smelts food only.
package net.minecraft.world.inventory;

import java.util.function.Predicate;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class SmokerMenu extends AbstractFurnaceMenu {
    public SmokerMenu(int containerId, Inventory inventory, Predicate<ItemStack> isFuel) {
        // Any stack with a food component counts as smeltable here; Minecraft checks smoking
        // recipes instead.
        super(containerId, inventory, new SimpleContainer(3), isFuel, stack -> stack.has(DataComponents.FOOD));
    }
}
