// Stand-in for Minecraft's net.minecraft.client.model.player.PlayerModel: the player's humanoid model, wide or slim arms.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel extends HumanoidModel<AvatarRenderState> {
    private final boolean slim;

    public PlayerModel(boolean slim) {
        this.slim = slim;
    }

    public boolean slim() {
        return slim;
    }
}
