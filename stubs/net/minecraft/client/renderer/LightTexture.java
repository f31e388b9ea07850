// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture: the lightmap built from the gamma option (a mixin target only here).
package net.minecraft.client.renderer;

public class LightTexture {
}
