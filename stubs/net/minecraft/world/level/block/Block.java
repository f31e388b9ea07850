// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a block kind with its default state and plain behaviour data.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Each Block is used as-is here, whereas Minecraft registers blocks and builds all of their states
 * in a StateDefinition when they are created.
 */
public class Block {
    private final Properties properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;

    public Block(Properties properties) {
        this.properties = properties;
        this.defaultState = stateFor(properties.defaults);
    }

    public BlockState defaultBlockState() { return defaultState; }

    /** The one state of this block holding exactly these property values (states are shared, as in the game). */
    public BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        Map<Property<?>, Comparable<?>> key = Map.copyOf(values);
        // States are made on first request and cached by their copied value map, so one
        // combination always gives one shared instance; Minecraft builds every combination up
        // front.
        return states.computeIfAbsent(key, k -> new BlockState(this, k));
    }

    /**
     * Gives the bare id as a String in this stub, unlike Minecraft, whose getName returns a
     * translatable text component.
     */
    public String getName() { return properties.id; }

    /** Hardness: how long it takes to break; negative for unbreakable blocks. */
    public float defaultDestroyTime() { return properties.destroyTime; }

    public float getExplosionResistance() { return properties.explosionResistance; }

    /**
     * One fixed shape for every state of the block here, while Minecraft asks for the collision
     * shape per state, level, position and collision context.
     */
    public VoxelShape getCollisionShape() { return properties.collision; }

    public VoxelShape getShape() { return properties.outline; }

    public boolean isAir() { return properties.air; }

    public boolean isReplaceable() { return properties.replaceable; }

    public Fluid getFluid() { return properties.fluid; }

    /** Whether a state of this block may stand at {@code pos}; true unless a block says otherwise. */
    public boolean canSurvive(BlockState state, Level level, BlockPos pos) { return true; }

    @Override
    public String toString() { return "Block{minecraft:" + properties.id + "}"; }

    /** What a block is made of: its name, shapes, hardness and so on (set up by {@link Blocks}). */
    public static final class Properties {
        private final String id;
        private VoxelShape collision = Shapes.block();
        private VoxelShape outline = Shapes.block();
        private float destroyTime;
        private float explosionResistance;
        private boolean replaceable;
        private boolean air;
        private Fluid fluid = Fluids.EMPTY;
        private final Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();

        private Properties(String id) {
            this.id = id;
        }

        public static Properties of(String id) { return new Properties(id); }

        /** Hardness and blast resistance. */
        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties strength(float destroyTime) { return strength(destroyTime, destroyTime); }

        /** Collision and outline shape. */
        public Properties shape(VoxelShape shape) {
            this.collision = shape;
            this.outline = shape;
            return this;
        }

        /** Nothing collides with it; the outline stays as set. */
        public Properties noCollision() {
            this.collision = Shapes.empty();
            return this;
        }

        public Properties outline(VoxelShape shape) {
            this.outline = shape;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties air() {
            this.air = true;
            this.replaceable = true;
            this.collision = Shapes.empty();
            this.outline = Shapes.empty();
            return this;
        }

        /** A fluid block: no collision or outline, replaceable, holding {@code fluid}. */
        public Properties liquid(Fluid fluid) {
            this.fluid = fluid;
            this.replaceable = true;
            this.collision = Shapes.empty();
            this.outline = Shapes.empty();
            return strength(100.0F);
        }

        public <T extends Comparable<T>> Properties property(Property<T> property, T defaultValue) {
            defaults.put(property, defaultValue);
            return this;
        }
    }
}
