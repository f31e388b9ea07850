// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block with property values (immutable, shared per combination).
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Not a BlockBehaviour.BlockStateBase here, unlike Minecraft's BlockState, which inherits its
 * shape and property methods from that class.
 */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    /** Made by {@link Block#stateFor}; use {@link Block#defaultBlockState()} and {@link #setValue}. */
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }

    public boolean is(Block other) { return block == other; }

    public boolean isAir() { return block.isAir(); }

    public boolean canBeReplaced() { return block.isReplaceable(); }

    /** Solid in the old sense: something stands here that entities collide with. */
    public boolean isSolid() { return !block.getCollisionShape().isEmpty(); }

    public boolean blocksMotion() { return isSolid(); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>> Optional<T> getOptionalValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        return value == null ? Optional.empty() : Optional.of(property.getValueClass().cast(value));
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return block.stateFor(changed);
    }

    /** The block's fluid, or water when waterlogged. */
    public FluidState getFluidState() {
        if (getOptionalValue(BlockStateProperties.WATERLOGGED).orElse(false)) return Fluids.WATER.defaultFluidState();
        return block.getFluid().defaultFluidState();
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) { return block.getCollisionShape(); }

    public VoxelShape getCollisionShape(Level level, BlockPos pos, CollisionContext context) { return block.getCollisionShape(); }

    /** The outline shape (what the cursor picks). */
    public VoxelShape getShape(Level level, BlockPos pos) { return block.getShape(); }

    public boolean isCollisionShapeFullBlock(Level level, BlockPos pos) { return block.getCollisionShape() == Shapes.block(); }

    /** Whether the given face is a full side something can be placed against (full-cube blocks here). */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) { return isCollisionShapeFullBlock(level, pos); }

    public boolean canSurvive(Level level, BlockPos pos) { return block.canSurvive(this, level, pos); }

    /** Hardness; negative when unbreakable. */
    public float getDestroySpeed(Level level, BlockPos pos) { return block.defaultDestroyTime(); }

    /**
     * The share of the block broken per tick: 1 for instant blocks, 0 for unbreakable ones, else
     * the held item's speed / hardness / 30 (a bare hand's speed is 1).
     */
    public float getDestroyProgress(Player player, Level level, BlockPos pos) {
        float hardness = getDestroySpeed(level, pos);
        if (hardness < 0.0F) return 0.0F;
        if (hardness == 0.0F) return 1.0F;
        // Always divides by 30 here. Minecraft divides by 100 when the player lacks the right tool
        // for drops, and it takes the speed from the player, so enchantments, effects, water and
        // being off the ground count. Minecraft also has no case for hardness 0. For example,
        // stone with hardness 1.5 and a bare hand gives 1 / 1.5 / 30 ≈ 0.022 per tick here.
        return player.getMainHandItem().getDestroySpeed(this) / hardness / 30.0F;
    }

    @Override
    public String toString() { return block.getName() + (values.isEmpty() ? "" : values.toString()); }
}
