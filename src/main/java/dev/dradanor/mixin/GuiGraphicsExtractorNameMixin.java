package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.utility.NameProtectModule;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** HUD and menu text as it is drawn: Name Protect swaps your name out. */
@Mixin(GuiGraphicsExtractor.class)
public abstract class GuiGraphicsExtractorNameMixin {

    @ModifyVariable(method = "text(Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIZ)V", at = @At("HEAD"), argsOnly = true)
    private String dradanor$nameProtect(String text) {
        return DradaNor.getModules().get(NameProtectModule.class).protect(text);
    }
}
