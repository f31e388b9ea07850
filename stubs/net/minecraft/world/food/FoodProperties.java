// Stand-in for Minecraft's net.minecraft.world.food.FoodProperties: what eating a food item gives.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
}
