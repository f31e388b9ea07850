// Stand-in for Minecraft's net.minecraft.world.item.SpawnEggItem: an egg that spawns a mob where it is used.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) {
        super(properties);
    }
}
