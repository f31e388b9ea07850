// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel: a biped's head and body parts.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/**
 * Lacks the arms, legs and hat Minecraft's model has.
 */
public class HumanoidModel<S extends HumanoidRenderState> extends EntityModel<S> {
    /** Both pivot at the top of the body, in model space (y grows downward). */
    public final ModelPart head = new ModelPart(0.0F, 0.0F, 0.0F);
    public final ModelPart body = new ModelPart(0.0F, 0.0F, 0.0F);
}
