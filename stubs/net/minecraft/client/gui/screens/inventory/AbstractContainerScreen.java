// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: a container menu's screen, centred in the window.
package net.minecraft.client.gui.screens.inventory;

import dev.dradanor.mixin.HandledScreenAccessor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Unlike Minecraft's class, this stub draws no slots and handles no clicks or hovering; it only
 * centres the panel and closes the container.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements HandledScreenAccessor {
    protected final T menu;
    protected final Inventory playerInventory;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    /** Left and top edge of the panel; slot positions are relative to these. */
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventory = playerInventory;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Closing the screen closes the container too. */
    @Override
    public void onClose() {
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.closeContainer();
        }
        super.onClose();
    }

    @Override
    public int dradanor$getX() {
        return leftPos;
    }

    @Override
    public int dradanor$getY() {
        return topPos;
    }
}
