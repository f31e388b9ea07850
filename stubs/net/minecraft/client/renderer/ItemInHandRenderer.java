// Stand-in for Minecraft's net.minecraft.client.renderer.ItemInHandRenderer: draws the first-person arms and held items (a mixin target only here).
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
