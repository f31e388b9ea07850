// Stand-in for Minecraft's net.minecraft.world.item.FireworkRocketItem: a firework rocket, used to boost a glide.
package net.minecraft.world.item;

public class FireworkRocketItem extends Item {
    public FireworkRocketItem(Properties properties) {
        super(properties);
    }
}
