package dev.dradanor.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.dradanor.DradaNor;
import dev.dradanor.module.render.ViewModelModule;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The pose a held item is drawn with in first person (View Model), right after the game pushes it. */
@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {

    @Inject(method = "renderArmWithItem", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V", shift = At.Shift.AFTER))
    private void dradanor$viewModel(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand,
                                    float swingProgress, ItemStack stack, float equipProgress, PoseStack poseStack,
                                    SubmitNodeCollector collector, int light, CallbackInfo ci) {
        DradaNor.getModules().get(ViewModelModule.class).transform(poseStack, hand);
    }
}
