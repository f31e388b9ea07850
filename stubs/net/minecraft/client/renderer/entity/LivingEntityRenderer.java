// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer: a model plus layers; submitting runs the layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        implements RenderLayerParent<S, M> {
    protected final M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model) {
        this.model = model;
    }

    @Override
    public M getModel() {
        return model;
    }

    /** Public here so the Fabric stand-in can hand registered layers in. */
    public final boolean addLayer(RenderLayer<S, M> layer) {
        return layers.add(layer);
    }

    /** Draws the entity: the stand-in has no model geometry, so only the layers submit anything. */
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {
        // The layers run on the pose as passed in, unlike Minecraft, which pushes the pose and
        // applies the body rotation, scale and model flip before the layers draw.
        for (RenderLayer<S, M> layer : layers) {
            layer.submit(poseStack, collector, state.lightCoords, state, state.yRot, state.xRot);
        }
    }
}
