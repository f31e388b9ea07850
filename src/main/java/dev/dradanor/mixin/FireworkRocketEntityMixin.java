package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.movement.ElytraBoostModule;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Elytra Boost's rocket lives on this client only, and only the server ends a rocket whose flight
 * is over; this client ends its own once the flight time is up.
 */
@Mixin(FireworkRocketEntity.class)
public abstract class FireworkRocketEntityMixin {

    @Shadow private int life;
    @Shadow private int lifetime;

    @Inject(method = "tick", at = @At("TAIL"))
    private void dradanor$endFakeRocket(CallbackInfo ci) {
        FireworkRocketEntity self = (FireworkRocketEntity) (Object) this;
        if (life > lifetime && DradaNor.getModules().get(ElytraBoostModule.class).isOurFirework(self)) {
            Minecraft.getInstance().level.removeEntity(self.getId(), Entity.RemovalReason.DISCARDED);
        }
    }
}
