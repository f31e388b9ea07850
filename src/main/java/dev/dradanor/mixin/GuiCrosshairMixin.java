package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.CrosshairModule;
import net.minecraft.client.gui.Gui;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The game's own crosshair, left out while Crosshair draws its own. */
@Mixin(Gui.class)
public abstract class GuiCrosshairMixin {

    @Inject(method = "extractCrosshair", at = @At("HEAD"), cancellable = true)
    private void dradanor$crosshair(CallbackInfo ci) {
        if (DradaNor.getModules().get(CrosshairModule.class).replacesVanilla()) ci.cancel();
    }
}
