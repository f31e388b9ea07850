package dev.dradanor.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.dradanor.DradaNor;
import dev.dradanor.module.render.ItemPhysicsModule;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** The spin a dropped item is drawn with (Item Physics). */
@Mixin(ItemEntityRenderer.class)
public abstract class ItemEntityRendererMixin {

    @Redirect(method = "submit", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/vertex/PoseStack;mulPose(Lorg/joml/Quaternionf;)V"))
    private void dradanor$spin(PoseStack matrices, Quaternionf spin) {
        DradaNor.getModules().get(ItemPhysicsModule.class).rotate(matrices, spin);
    }
}
