package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.BetterTabModule;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** How many players the list holds and the name shown for each (Better Tab). */
@Mixin(PlayerTabOverlay.class)
public abstract class PlayerTabOverlayMixin {

    @ModifyConstant(method = "getPlayerInfos", constant = @Constant(longValue = 80L))
    private long dradanor$limit(long limit) {
        return DradaNor.getModules().get(BetterTabModule.class).limit(limit);
    }

    @Inject(method = "getNameForDisplay", at = @At("RETURN"), cancellable = true)
    private void dradanor$name(PlayerInfo info, CallbackInfoReturnable<Component> cir) {
        cir.setReturnValue(DradaNor.getModules().get(BetterTabModule.class).name(info, cir.getReturnValue()));
    }
}
