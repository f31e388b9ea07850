package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.CleanFontModule;
import dev.dradanor.module.utility.NameProtectModule;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** HUD and menu text as it is drawn: Name Protect swaps your name out, Clean Font decides its shadow. */
@Mixin(GuiGraphicsExtractor.class)
public abstract class GuiGraphicsExtractorMixin {

    private static final String TEXT = "text(Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIZ)V";

    @ModifyVariable(method = TEXT, at = @At("HEAD"), argsOnly = true)
    private String dradanor$nameProtect(String text) {
        return DradaNor.getModules().get(NameProtectModule.class).protect(text);
    }

    @ModifyVariable(method = TEXT, at = @At("HEAD"), argsOnly = true)
    private boolean dradanor$shadow(boolean shadow) {
        return DradaNor.getModules().get(CleanFontModule.class).shadow(shadow);
    }
}
