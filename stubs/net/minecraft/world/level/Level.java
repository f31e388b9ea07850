// Stand-in for Minecraft's net.minecraft.world.level.Level: blocks in a map (air by default), entities in a list, time, weather, a ray march.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level {
    private static final Identifier DIMENSION_REGISTRY = Identifier.withDefaultNamespace("dimension");
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION_REGISTRY, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION_REGISTRY, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION_REGISTRY, Identifier.withDefaultNamespace("the_end"));

    /** Flag for {@link #setBlock}: tell neighbours and clients (no effect here beyond the change itself). */
    public static final int UPDATE_ALL = 3;

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private final List<Firework> fireworks = new ArrayList<>();
    private FuelValues fuelValues;
    private long dayTime;
    private float rainLevel;
    private float thunderLevel;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    /** The dimension's kind: here only whether it has a sky, which the Nether and the End lack. */
    public DimensionType dimensionType() {
        return new DimensionType(dimension != NETHER && dimension != END);
    }

    /** Lowest block y. */
    public int getMinY() { return -64; }

    /** Number of block layers. */
    public int getHeight() { return 384; }

    /** Highest block y. */
    public int getMaxY() { return getMinY() + getHeight() - 1; }

    /**
     * The range is fixed at y -64 to 319 for every dimension here; in Minecraft the Nether and the
     * End span y 0 to 255.
     */
    public boolean isOutsideBuildHeight(int y) { return y < getMinY() || y > getMaxY(); }

    // ---- blocks ----

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /** Puts a block state in place (air clears it); false when outside the height range or unchanged. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockState old = state.isAir() ? blocks.remove(pos) : blocks.put(pos.immutable(), state);
        // Clearing an already-empty position still returns true here; Minecraft returns false when
        // nothing changes.
        return old != state;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always sets air and ignores isMoving; Minecraft leaves the block's fluid, so a
        // waterlogged block becomes water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), UPDATE_ALL);
    }

    /** The chunk column holding the given chunk coordinates (a view onto this level's blocks). */
    public LevelChunk getChunk(int chunkX, int chunkZ) { return new LevelChunk(this, new ChunkPos(chunkX, chunkZ)); }

    /** Whether the chunk column is loaded; every column of this level counts as loaded. */
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }

    private Difficulty difficulty = Difficulty.NORMAL;

    public Difficulty getDifficulty() { return difficulty; }

    /** One above the highest block of the column that counts for {@code type}; {@link #getMinY()} for an empty column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, getMaxY(), z);
        for (int y = getMaxY(); y >= getMinY(); y--) {
            if (type.isOpaque(getBlockState(pos.setY(y)))) return y + 1;
        }
        return getMinY();
    }

    // ---- collision and rays ----

    /** Block collision shapes (placed in the world) that touch {@code box}. */
    public Iterable<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        // The entity is ignored here; Minecraft uses it for the world border and for shapes that
        // depend on who collides.
        List<VoxelShape> shapes = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(
                BlockPos.containing(box.minX - 1.0E-7, box.minY - 1.0E-7, box.minZ - 1.0E-7),
                BlockPos.containing(box.maxX + 1.0E-7, box.maxY + 1.0E-7, box.maxZ + 1.0E-7))) {
            VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
            if (shape.isEmpty()) continue;
            VoxelShape placed = shape.move(pos);
            for (AABB part : placed.toAabbs()) {
                if (part.intersects(box)) {
                    shapes.add(placed);
                    break;
                }
            }
        }
        return shapes;
    }

    /** Whether no block collides with {@code box}. */
    public boolean noCollision(Entity entity, AABB box) { return !getBlockCollisions(entity, box).iterator().hasNext(); }

    /**
     * Only blocks count here; Minecraft also checks the world border and collidable entities such
     * as boats and shulkers.
     */
    public boolean noCollision(AABB box) { return noCollision(null, box); }

    /** Whether no living entity stands where {@code state} would be placed at {@code pos}. */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.getCollisionShape(this, pos, context);
        if (shape.isEmpty()) return true;
        for (AABB part : shape.move(pos).toAabbs()) {
            // Any entity that is not removed obstructs here, even dropped items; Minecraft counts
            // only entities that block building.
            for (Entity entity : entities) {
                if (!entity.isRemoved() && entity.getBoundingBox().intersects(part)) return false;
            }
        }
        return true;
    }

    /**
     * Marches the ray block by block from its start to its end and returns the first block (or fluid)
     * shape it enters, else a miss at the end point.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        Direction backwards = Direction.getApproximateNearest(-delta.x, -delta.y, -delta.z);
        BlockHitResult miss = BlockHitResult.miss(to, backwards, BlockPos.containing(to));
        if (delta.lengthSqr() < 1.0E-14) return miss;

        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int endX = Mth.floor(to.x), endY = Mth.floor(to.y), endZ = Mth.floor(to.z);
        int stepX = (int) Math.signum(delta.x), stepY = (int) Math.signum(delta.y), stepZ = (int) Math.signum(delta.z);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / delta.x);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / delta.y);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / delta.z);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? 1.0 - (from.x - x) : from.x - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? 1.0 - (from.y - y) : from.y - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? 1.0 - (from.z - z) : from.z - z);

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        while (true) {
            BlockHitResult hit = clipBlock(context, pos.set(x, y, z), from, to);
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) return miss;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                if (tMaxX > 1.0) return miss;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY <= tMaxZ) {
                if (tMaxY > 1.0) return miss;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1.0) return miss;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
    }

    private BlockHitResult clipBlock(ClipContext context, BlockPos cell, Vec3 from, Vec3 to) {
        BlockPos pos = cell.immutable();
        BlockState state = getBlockState(pos);
        BlockHitResult blockHit = context.getBlockShape(state, this, pos).clip(from, to, pos);
        // A picked fluid counts as a full cube here; Minecraft clips against the fluid's own,
        // often lower, shape.
        BlockHitResult fluidHit = context.getFluid().canPick(state.getFluidState())
                ? Shapes.block().clip(from, to, pos) : null;
        if (blockHit == null) return fluidHit;
        if (fluidHit == null) return blockHit;
        return from.distanceToSqr(fluidHit.getLocation()) < from.distanceToSqr(blockHit.getLocation()) ? fluidHit : blockHit;
    }

    // ---- entities ----

    /** The entity with this network id, or null. */
    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) return entity;
        }
        return null;
    }

    public abstract List<? extends Player> players();

    /** Entities other than {@code except} whose boxes touch {@code box}. */
    public List<Entity> getEntities(Entity except, AABB box) {
        List<Entity> found = new ArrayList<>();
        // Spectators are included here; Minecraft's version leaves them out.
        for (Entity entity : entities) {
            if (entity != except && entity.getBoundingBox().intersects(box)) found.add(entity);
        }
        return found;
    }

    // ---- effects (recorded, since nothing is drawn or heard) ----

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(new Particle(particle, new Vec3(x, y, z), new Vec3(xSpeed, ySpeed, zSpeed)));
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source,
                               float volume, float pitch, boolean distanceDelay) {
        sounds.add(new Sound(sound, source, new Vec3(x, y, z), volume, pitch));
    }

    public void createFireworks(double x, double y, double z, double xSpeed, double ySpeed, double zSpeed,
                                List<FireworkExplosion> explosions) {
        fireworks.add(new Firework(new Vec3(x, y, z), List.copyOf(explosions)));
    }

    /** Particles spawned so far, oldest first. */
    public List<Particle> getParticles() { return Collections.unmodifiableList(particles); }

    /** Sounds played so far, oldest first. */
    public List<Sound> getSounds() { return Collections.unmodifiableList(sounds); }

    /** Firework bursts shown so far. */
    public List<Firework> getFireworks() { return Collections.unmodifiableList(fireworks); }

    public record Particle(ParticleOptions type, Vec3 pos, Vec3 speed) {}

    public record Sound(SoundEvent sound, SoundSource source, Vec3 pos, float volume, float pitch) {}

    public record Firework(Vec3 pos, List<FireworkExplosion> explosions) {}

    // ---- time, weather, fuels ----

    /** Time of day in ticks (24000 a day; 0 is sunrise, 13000 night). */
    public long getDayTime() { return dayTime; }

    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    /**
     * partialTick is ignored here; Minecraft interpolates from the previous tick's level.
     */
    public float getRainLevel(float partialTick) { return rainLevel; }

    public void setRainLevel(float rainLevel) { this.rainLevel = Mth.clamp(rainLevel, 0.0F, 1.0F); }

    /**
     * Returned as set; Minecraft interpolates it and multiplies by the rain level, so no rain
     * means no thunder.
     */
    public float getThunderLevel(float partialTick) { return thunderLevel; }

    public void setThunderLevel(float thunderLevel) { this.thunderLevel = Mth.clamp(thunderLevel, 0.0F, 1.0F); }

    /** Items that burn in a furnace. */
    public FuelValues fuelValues() {
        // Only four fuels here; Minecraft's list also has planks, blaze rods and many more.
        if (fuelValues == null) fuelValues = new FuelValues(Set.of(Items.COAL, Items.CHARCOAL, Items.LAVA_BUCKET, Items.OAK_LOG));
        return fuelValues;
    }
}
