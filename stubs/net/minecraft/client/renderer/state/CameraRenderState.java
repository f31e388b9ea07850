// Stand-in for Minecraft's net.minecraft.client.renderer.state.CameraRenderState: where the camera is and how it is turned, for one frame.
package net.minecraft.client.renderer.state;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public Quaternionf orientation = new Quaternionf();
}
