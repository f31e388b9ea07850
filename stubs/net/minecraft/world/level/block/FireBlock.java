// Stand-in for Minecraft's net.minecraft.world.level.block.FireBlock: the fire block kind (no spreading here).
package net.minecraft.world.level.block;

/**
 * No age or side properties here, unlike Minecraft's fire.
 */
public class FireBlock extends Block {
    public FireBlock(Properties properties) {
        super(properties);
    }
}
