// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EndCrystalRenderer: draws end crystals (a mixin target only here).
package net.minecraft.client.renderer.entity;

public class EndCrystalRenderer {
}
