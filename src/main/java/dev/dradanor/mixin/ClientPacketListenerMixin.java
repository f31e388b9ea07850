package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.movement.AntiKnockBackModule;
import dev.dradanor.module.utility.NoRotateModule;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Chat lines you send (the mod's own commands never reach the server), the knockback the server gives
 * you, and the view its position packet sets on you (No Rotate keeps yours).
 */
@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {

    @Inject(method = "sendChat", at = @At("HEAD"), cancellable = true)
    private void dradanor$chat(String message, CallbackInfo ci) {
        if (DradaNor.onChat(message)) ci.cancel();
    }

    /** The velocity the server sets on an entity: on yours, Anti Knock Back keeps only its share of a hit. */
    @Redirect(method = "handleSetEntityMotion", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;lerpMotion(Lnet/minecraft/world/phys/Vec3;)V"))
    private void dradanor$knockback(Entity entity, Vec3 movement) {
        entity.lerpMotion(entity == Minecraft.getInstance().player
                ? DradaNor.getModules().get(AntiKnockBackModule.class).modifyVelocity(movement) : movement);
    }

    /** The push an explosion gives you, before it is added to your velocity. */
    @Redirect(method = "handleExplosion", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/network/protocol/game/ClientboundExplodePacket;playerKnockback()Ljava/util/Optional;"))
    private Optional<Vec3> dradanor$explosionKnockback(ClientboundExplodePacket packet) {
        return packet.playerKnockback().map(DradaNor.getModules().get(AntiKnockBackModule.class)::modifyExplosion);
    }

    @Redirect(method = "handleMovePlayer", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;setYRot(F)V"))
    private void dradanor$keepYaw(Entity entity, float yaw) {
        entity.setYRot(DradaNor.getModules().get(NoRotateModule.class).yaw(yaw));
    }

    @Redirect(method = "handleMovePlayer", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;setXRot(F)V"))
    private void dradanor$keepPitch(Entity entity, float pitch) {
        entity.setXRot(DradaNor.getModules().get(NoRotateModule.class).pitch(pitch));
    }
}
