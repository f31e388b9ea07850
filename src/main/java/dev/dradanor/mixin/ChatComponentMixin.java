package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.utility.ChatPlusModule;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Each line added to the chat: Chat Plus leaves out repeats and stamps the time on the rest. */
@Mixin(ChatComponent.class)
public abstract class ChatComponentMixin {

    @Inject(method = "addMessage(Lnet/minecraft/network/chat/Component;)V", at = @At("HEAD"), cancellable = true)
    private void dradanor$antiSpam(Component message, CallbackInfo ci) {
        if (DradaNor.getModules().get(ChatPlusModule.class).hides(message)) ci.cancel();
    }

    @ModifyVariable(method = "addMessage(Lnet/minecraft/network/chat/Component;)V", at = @At("HEAD"), argsOnly = true)
    private Component dradanor$timestamp(Component message) {
        return DradaNor.getModules().get(ChatPlusModule.class).modify(message);
    }
}
