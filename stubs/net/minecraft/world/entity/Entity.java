// Stand-in for Minecraft's net.minecraft.world.entity.Entity: plain state of a thing in the level (position, rotation, velocity, flags).
package net.minecraft.world.entity;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();

    private double x, y, z;
    /** Position at the start of the current tick. */
    public double xo, yo, zo;
    /** Position the renderer interpolates from. */
    public double xOld, yOld, zOld;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;

    private boolean onGround;
    public boolean horizontalCollision;
    public double fallDistance;
    public int tickCount;
    public boolean noPhysics;
    /** Whether it stands in the way of placing a block. */
    public boolean blocksBuilding;
    private boolean shiftKeyDown, sprinting, swimming, invisible, glowingTag;
    private int remainingFireTicks;
    private Pose pose = Pose.STANDING;
    private Entity vehicle;
    private RemovalReason removalReason;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    /**
     * Gives the bare registry path, for example player, where the game shows a custom name or the
     * translated type name.
     */
    public Component getName() { return Component.literal(type.getName()); }

    /** Runs one tick of plain bookkeeping: the previous position and rotation move up to the current ones. */
    public void tick() {
        tickCount++;
        xOld = xo = x;
        yOld = yo = y;
        zOld = zo = z;
        yRotO = yRot;
        xRotO = xRot;
        // Fire only counts down here; the game also burns the entity while it lasts and puts it
        // out in water.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    // ---- position ----

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    /** Moves to the spot at once, with no interpolation from the old one. */
    public void snapTo(Vec3 pos) {
        setPos(pos);
        xOld = xo = x;
        yOld = yo = y;
        zOld = zo = z;
    }

    public void copyPosition(Entity other) {
        snapTo(other.position());
        setYRot(other.getYRot());
        setXRot(other.getXRot());
        yRotO = yRot;
        xRotO = xRot;
    }

    /** Position interpolated between the last tick and this one. */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, x), Mth.lerp(partialTick, yo, y), Mth.lerp(partialTick, zo, z));
    }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    /**
     * The pose is ignored here, so crouching or swimming keeps the standing eye height, unlike the
     * game.
     */
    public float getEyeHeight(Pose pose) { return type.getEyeHeight(); }

    public final float getEyeHeight() { return getEyeHeight(pose); }

    public double getEyeY() { return y + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0, getEyeHeight(), 0);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // ---- rotation ----

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    /** Turns the view as the mouse does: the deltas are scaled by 0.15 and the pitch is kept within ±90. */
    public void turn(double yRotDelta, double xRotDelta) {
        float dYaw = (float) yRotDelta * 0.15f;
        float dPitch = (float) xRotDelta * 0.15f;
        float oldPitch = xRot;
        setXRot(Mth.clamp(xRot + dPitch, -90.0f, 90.0f));
        setYRot(yRot + dYaw);
        xRotO += xRot - oldPitch;
        yRotO += dYaw;
    }

    public float getViewXRot(float partialTick) { return Mth.lerp(partialTick, xRotO, xRot); }

    public float getViewYRot(float partialTick) { return Mth.lerp(partialTick, yRotO, yRot); }

    public Vec3 getViewVector(float partialTick) {
        return Vec3.directionFromRotation(getViewXRot(partialTick), getViewYRot(partialTick));
    }

    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

    public float getVisualRotationYInDegrees() { return yRot; }

    /** The horizontal direction faced. */
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public Direction getMotionDirection() { return getDirection(); }

    /** The block or miss along the view, up to {@code distance} blocks (entities are not hit). */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = getEyePosition(partialTick);
        Vec3 to = from.add(getViewVector(partialTick).scale(distance));
        return level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE,
                hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // ---- movement ----

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }

    public void setDeltaMovement(double dx, double dy, double dz) { setDeltaMovement(new Vec3(dx, dy, dz)); }

    /** Takes the velocity the server sent for it. */
    public void lerpMotion(Vec3 movement) { setDeltaMovement(movement); }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    // ---- flags ----

    public boolean isInWater() { return level != null && level.getFluidState(blockPosition()).is(FluidTags.WATER); }

    /**
     * Both fluid checks here look only at the block that holds the feet, at the moment of the
     * call, where the game tests the whole bounding box once per tick.
     */
    public boolean isInLava() { return level != null && level.getFluidState(blockPosition()).is(FluidTags.LAVA); }

    public boolean isOnFire() { return remainingFireTicks > 0; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public boolean isCrouching() { return pose == Pose.CROUCHING; }

    public boolean isSprinting() { return sprinting; }

    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public boolean isSwimming() { return swimming; }

    public boolean isVisuallySwimming() { return pose == Pose.SWIMMING; }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public void setGlowingTag(boolean glowing) { this.glowingTag = glowing; }

    public boolean hasGlowingTag() { return glowingTag; }

    public boolean isSpectator() { return false; }

    public Pose getPose() { return pose; }

    public void setPose(Pose pose) { this.pose = pose; }

    // ---- riding ----

    public boolean isPassenger() { return vehicle != null; }

    public Entity getVehicle() { return vehicle; }

    public boolean startRiding(Entity vehicle) {
        if (vehicle == this) return false;
        // Only this side is set: the vehicle gets no passenger, and the game's checks on whether
        // it may be ridden are skipped.
        this.vehicle = vehicle;
        return true;
    }

    // ---- life ----

    public boolean isAlive() { return !isRemoved(); }

    public boolean isRemoved() { return removalReason != null; }

    public RemovalReason getRemovalReason() { return removalReason; }

    public void setRemoved(RemovalReason reason) { this.removalReason = reason; }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + " #" + id + " at "
                + String.format(Locale.ROOT, "%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}
