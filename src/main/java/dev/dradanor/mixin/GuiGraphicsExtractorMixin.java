package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.CleanFontModule;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Whether HUD and menu text gets its shadow (Clean Font). */
@Mixin(GuiGraphicsExtractor.class)
public abstract class GuiGraphicsExtractorMixin {

    @ModifyVariable(method = "text(Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIZ)V", at = @At("HEAD"), argsOnly = true)
    private boolean dradanor$shadow(boolean shadow) {
        return DradaNor.getModules().get(CleanFontModule.class).shadow(shadow);
    }
}
