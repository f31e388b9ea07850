// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.EndCrystalRenderState: what an end crystal is drawn from (a mixin argument only here).
package net.minecraft.client.renderer.entity.state;

public class EndCrystalRenderState extends EntityRenderState {
}
