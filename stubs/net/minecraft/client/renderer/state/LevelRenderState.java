// Stand-in for Minecraft's net.minecraft.client.renderer.state.LevelRenderState: what the level pass draws from (only the camera here).
package net.minecraft.client.renderer.state;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
