package dev.dradanor.mixin;

import dev.dradanor.module.hud.LyricFont;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Font atlases are registered under their font's id; the lyric fonts' ones are noted for smooth sampling. */
@Mixin(TextureManager.class)
public abstract class TextureManagerMixin {

    @Inject(method = "register(Lnet/minecraft/resources/Identifier;Lnet/minecraft/client/renderer/texture/AbstractTexture;)V",
            at = @At("TAIL"))
    private void dradanor$noteAtlas(Identifier id, AbstractTexture texture, CallbackInfo ci) {
        LyricFont.noteAtlas(id, texture.getTextureView());
    }
}
