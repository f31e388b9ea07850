package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.CapeModule;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.PlayerSkin;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The cape a player's skin carries (Cape). */
@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerCapeMixin {

    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
    private void dradanor$cape(CallbackInfoReturnable<PlayerSkin> cir) {
        cir.setReturnValue(DradaNor.getModules().get(CapeModule.class).apply(cir.getReturnValue(), (AbstractClientPlayer) (Object) this));
    }
}
