// Stand-in for Minecraft's net.minecraft.world.food.FoodData: a player's hunger level.
package net.minecraft.world.food;

public class FoodData {
    /**
     * No saturation or exhaustion here, unlike the game's class.
     */
    private int foodLevel = 20;

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }

    public boolean needsFood() { return foodLevel < 20; }
}
