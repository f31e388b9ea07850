// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment: an enchantment, known here only by its registry key.
package net.minecraft.world.item.enchantment;

public final class Enchantment {
}
