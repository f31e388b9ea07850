// Stand-in for Minecraft's net.minecraft.world.item.ArmorStandItem: the armour stand item, placed like a block.
package net.minecraft.world.item;

public class ArmorStandItem extends Item {
    public ArmorStandItem(Properties properties) {
        super(properties);
    }
}
