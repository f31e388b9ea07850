// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: the base of blocks, whose BlockStateBase answers for a state's shapes (named by the mod's collision mixin).
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {

    /**
     * Empty here, and this stub's BlockState does not extend it, unlike Minecraft's.
     */
    public abstract static class BlockStateBase {
    }
}
