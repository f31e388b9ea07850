// Stand-in for Minecraft's net.minecraft.world.level.block.SoulFireBlock: the soul fire block kind.
package net.minecraft.world.level.block;

/**
 * Survives anywhere here, while Minecraft's soul fire needs a soul fire base block such as soul
 * sand below it.
 */
public class SoulFireBlock extends Block {
    public SoulFireBlock(Properties properties) {
        super(properties);
    }
}
