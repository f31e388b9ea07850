package dev.dradanor.mixin;

import com.mojang.blaze3d.textures.GpuTextureView;
import dev.dradanor.module.hud.LyricFont;
import net.minecraft.client.renderer.texture.AbstractTexture;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Lyric font atlases are filtered smoothly, so text scaled in the world doesn't shimmer. */
@Mixin(AbstractTexture.class)
public abstract class AbstractTextureMixin {

    @Shadow
    public abstract GpuTextureView getTextureView();

    @ModifyVariable(method = "setFilter", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private boolean dradanor$smooth(boolean blur) {
        return blur || LyricFont.isSmooth(getTextureView());
    }
}
