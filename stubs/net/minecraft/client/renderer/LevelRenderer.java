// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer: holds the level render state; draws nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.state.LevelRenderState;

public class LevelRenderer {
    /** Public here so the host can set the camera; the mod reads it through a mixin shadow. */
    public final LevelRenderState levelRenderState = new LevelRenderState();
}
