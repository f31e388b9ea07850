package dev.dradanor.mixin;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The creative inventory's open tab (static in the game). */
@Mixin(CreativeModeInventoryScreen.class)
public interface CreativeInventoryScreenAccessor {
    @Accessor("selectedTab")
    static CreativeModeTab dradanor$getSelectedTab() {
        // Mixin replaces this body; unwoven, it reads the same field.
        return CreativeModeInventoryScreen.selectedTab;
    }
}
