// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.EntityRenderState: what an entity is drawn from for one frame.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public int id = -1;
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public boolean isInvisible;
    public int lightCoords = 0xF000F0;
}
