package dev.dradanor.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The left and top edge of a container screen, where its slots are laid out from. */
@Mixin(AbstractContainerScreen.class)
public interface HandledScreenAccessor {
    @Accessor("leftPos")
    int dradanor$getX();

    @Accessor("topPos")
    int dradanor$getY();
}
