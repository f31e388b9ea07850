// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemEntityRenderer: draws dropped items (a mixin target only here).
package net.minecraft.client.renderer.entity;

public class ItemEntityRenderer {
}
