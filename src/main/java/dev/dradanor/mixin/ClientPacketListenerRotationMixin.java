package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.utility.NoRotateModule;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.Entity;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** The view the server's position packet sets on you: No Rotate keeps yours. */
@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerRotationMixin {

    @Redirect(method = "handleMovePlayer", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;setYRot(F)V"))
    private void dradanor$keepYaw(Entity entity, float yaw) {
        entity.setYRot(DradaNor.getModules().get(NoRotateModule.class).yaw(yaw));
    }

    @Redirect(method = "handleMovePlayer", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;setXRot(F)V"))
    private void dradanor$keepPitch(Entity entity, float pitch) {
        entity.setXRot(DradaNor.getModules().get(NoRotateModule.class).pitch(pitch));
    }
}
