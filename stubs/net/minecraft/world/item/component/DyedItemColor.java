// Stand-in for Minecraft's net.minecraft.world.item.component.DyedItemColor: the RGB dye of a leather piece.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb) {
}
