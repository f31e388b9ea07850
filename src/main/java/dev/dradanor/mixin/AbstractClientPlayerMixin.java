package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.FurryModule;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.PlayerSkin;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A player's skin: Furry swaps yours for the fursona. */
@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerMixin {

    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
    private void dradanor$furrySkin(CallbackInfoReturnable<PlayerSkin> cir) {
        String name = ((AbstractClientPlayer) (Object) this).getGameProfile().name();
        cir.setReturnValue(DradaNor.getModules().get(FurryModule.class).apply(cir.getReturnValue(), name));
    }
}
