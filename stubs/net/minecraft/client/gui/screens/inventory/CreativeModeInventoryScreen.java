// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen: the creative inventory and its open tab.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.CreativeModeTab;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    /** The open tab; static, so it stays when the screen is opened again. */
    public static CreativeModeTab selectedTab;

    public CreativeModeInventoryScreen(Player player) {
        // Borrows the player's inventory menu; Minecraft's screen uses its own item-picker menu.
        super(player.inventoryMenu, player.getInventory(), Component.empty());
        imageHeight = 136;
        imageWidth = 195;
    }
}
