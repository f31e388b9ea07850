// Stand-in for Minecraft's net.minecraft.world.level.ClipContext: a ray's ends and which block/fluid shapes stop it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.tags.FluidTags;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 getFrom() { return from; }

    public Vec3 getTo() { return to; }

    public Fluid getFluid() { return fluid; }

    public VoxelShape getBlockShape(BlockState state, Level level, BlockPos pos) {
        return block == Block.COLLIDER ? state.getCollisionShape(level, pos) : state.getShape(level, pos);
    }

    /** Which block shape a ray stops at. */
    public enum Block {
        /**
         * Only two kinds here; Minecraft also has VISUAL and FALLDAMAGE_RESETTING.
         */
        COLLIDER, OUTLINE
    }

    /** Which fluids a ray stops at. */
    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER;

        public boolean canPick(FluidState state) {
            return switch (this) {
                case NONE -> false;
                // SOURCE_ONLY here also picks flowing fluid; Minecraft's picks only source blocks.
                case SOURCE_ONLY, ANY -> !state.isEmpty();
                case WATER -> state.is(FluidTags.WATER);
            };
        }
    }
}
