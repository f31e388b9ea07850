// Stand-in for Minecraft's net.minecraft.world.level.block.FallingBlock: base of blocks that fall when unsupported (no falling here).
package net.minecraft.world.level.block;

public abstract class FallingBlock extends Block {
    protected FallingBlock(Properties properties) {
        super(properties);
    }
}
