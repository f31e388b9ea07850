package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.AspectModule;
import dev.dradanor.module.render.TotemAnimationModule;
import net.minecraft.client.renderer.GameRenderer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** The projection's aspect ratio (Aspect) and the length of the totem animation (Totem Animation). */
@Mixin(GameRenderer.class)
public abstract class GameRendererViewMixin {

    @ModifyArg(method = "getProjectionMatrix", at = @At(value = "INVOKE",
            target = "Lorg/joml/Matrix4f;perspective(FFFF)Lorg/joml/Matrix4f;"), index = 1)
    private float dradanor$aspect(float ratio) {
        return DradaNor.getModules().get(AspectModule.class).aspectRatio(ratio);
    }

    /** The 40 ticks the animation is started with and counted against. */
    @ModifyConstant(method = {"displayItemActivation", "renderItemActivation"}, constant = @Constant(intValue = 40))
    private int dradanor$totemTicks(int ticks) {
        return DradaNor.getModules().get(TotemAnimationModule.class).duration(ticks);
    }

    /** The 40 its progress is divided by. */
    @ModifyConstant(method = "renderItemActivation", constant = @Constant(floatValue = 40.0F))
    private float dradanor$totemLength(float ticks) {
        return DradaNor.getModules().get(TotemAnimationModule.class).duration((int) ticks);
    }
}
