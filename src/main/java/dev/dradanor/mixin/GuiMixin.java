package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.CrosshairModule;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The HUD pass, after the game's own HUD; the game's own crosshair, left out while Crosshair draws its own. */
@Mixin(Gui.class)
public abstract class GuiMixin {

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void dradanor$render2D(GuiGraphicsExtractor graphics, DeltaTracker tracker, CallbackInfo ci) {
        DradaNor.getModules().onRender2D(graphics, tracker.getGameTimeDeltaPartialTick(true));
    }

    @Inject(method = "extractCrosshair", at = @At("HEAD"), cancellable = true)
    private void dradanor$crosshair(CallbackInfo ci) {
        if (DradaNor.getModules().get(CrosshairModule.class).replacesVanilla()) ci.cancel();
    }
}
