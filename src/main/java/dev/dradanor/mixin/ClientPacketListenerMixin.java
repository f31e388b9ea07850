package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Chat lines you send: the mod's own commands never reach the server. */
@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {

    @Inject(method = "sendChat", at = @At("HEAD"), cancellable = true)
    private void dradanor$chat(String message, CallbackInfo ci) {
        if (DradaNor.onChat(message)) ci.cancel();
    }
}
