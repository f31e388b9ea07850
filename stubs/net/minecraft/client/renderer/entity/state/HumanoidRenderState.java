// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.HumanoidRenderState: a biped's render state (adds the swim lean).
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends LivingEntityRenderState {
    public float swimAmount;
}
