package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.utility.PotionSaverModule;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** An effect's countdown on the client: Potion Saver holds the effects it freezes. */
@Mixin(MobEffectInstance.class)
public abstract class MobEffectInstanceMixin {

    @Shadow
    public abstract Holder<MobEffect> getEffect();

    @Inject(method = "tickClient", at = @At("HEAD"), cancellable = true)
    private void dradanor$freeze(CallbackInfo ci) {
        if (DradaNor.getModules().get(PotionSaverModule.class).shouldFreeze(getEffect())) ci.cancel();
    }
}
