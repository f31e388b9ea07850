package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.BlockOutlineModule;
import net.minecraft.client.renderer.LevelRenderer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** The colour of the outline round the block you look at (Block Outline). */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererOutlineMixin {

    @ModifyVariable(method = "renderHitOutline", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int dradanor$outlineColor(int color) {
        return DradaNor.getModules().get(BlockOutlineModule.class).outlineColor(color);
    }
}
