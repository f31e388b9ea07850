// Stand-in for Minecraft's net.minecraft.client.renderer.ScreenEffectRenderer: draws the overlays over the view, like fire while burning (a mixin target only here).
package net.minecraft.client.renderer;

public class ScreenEffectRenderer {
}
