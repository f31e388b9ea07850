// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractSignEditScreen: base of the sign text editors.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Holds no sign or lines here.
 */
public abstract class AbstractSignEditScreen extends Screen {

    protected AbstractSignEditScreen(Component title) {
        super(title);
    }
}
