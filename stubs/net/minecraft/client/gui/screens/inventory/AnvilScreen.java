// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AnvilScreen: the anvil screen, with its rename text field.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * No rename field here, unlike Minecraft's AnvilScreen.
 */
public class AnvilScreen extends AbstractContainerScreen<AbstractContainerMenu> {

    public AnvilScreen(AbstractContainerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
