// Stand-in for Minecraft's net.minecraft.world.item.component.BlocksAttacks: marks an item (a shield) that blocks attacks while used.
package net.minecraft.world.item.component;

public record BlocksAttacks(float blockDelaySeconds) {
}
