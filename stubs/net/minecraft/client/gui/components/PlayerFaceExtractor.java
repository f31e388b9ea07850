// Stand-in for Minecraft's net.minecraft.client.gui.components.PlayerFaceExtractor: draws a player's face from the skin texture.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.world.entity.player.PlayerSkin;

public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {
    }

    /** The face is the 8x8 square at (8, 8) of the 64x64 skin, drawn {@code size} pixels wide. */
    public static void extractRenderState(GuiGraphicsExtractor graphics, PlayerSkin skin, int x, int y, int size) {
        // Only the face layer is drawn here, while the game also draws the hat layer over it.
        graphics.blit(RenderPipelines.GUI_TEXTURED, skin.body().texturePath(), x, y, 8.0F, 8.0F, size, size, 8, 8, 64, 64);
    }
}
