package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.CapeModule;
import dev.dradanor.module.render.FurryModule;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.PlayerSkin;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A player's skin: Furry swaps yours for the fursona, then Cape puts its cape on it. */
@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerMixin {

    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
    private void dradanor$skin(CallbackInfoReturnable<PlayerSkin> cir) {
        AbstractClientPlayer self = (AbstractClientPlayer) (Object) this;
        PlayerSkin skin = DradaNor.getModules().get(FurryModule.class).apply(cir.getReturnValue(), self.getGameProfile().name());
        cir.setReturnValue(DradaNor.getModules().get(CapeModule.class).apply(skin, self));
    }
}
