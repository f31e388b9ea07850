// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.AvatarRenderer: draws players with a PlayerModel.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.LivingEntity;

/**
 * Unlike the game's player renderer, this stub only builds the model and adds no render layers to
 * it, so nothing is drawn on top of the body.
 */
public class AvatarRenderer<T extends LivingEntity> extends LivingEntityRenderer<T, AvatarRenderState, PlayerModel> {
    public AvatarRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel(slim));
    }
}
