package dev.dradanor.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Block geometry for placing: which faces can be clicked, and what stands in the way. */
public final class BlockUtil {

    private BlockUtil() {
    }

    /**
     * Whether an entity stands in the block at {@code pos} so that nothing can be placed there.
     * With {@code ignoreCrystals}, end crystals don't count (they are being broken).
     */
    public static boolean hasBlockingEntity(BlockPos pos, boolean ignoreCrystals) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return false;
        for (Entity entity : level.getEntities(null, new AABB(pos))) {
            if (!entity.isAlive() || !entity.blocksBuilding) continue;
            if (ignoreCrystals && entity instanceof EndCrystal) continue;
            return true;
        }
        return false;
    }

    /**
     * The click that places a block into {@code pos}: on the face of a solid neighbour that
     * points at {@code pos}, the nearest such face to the eyes. Null when no neighbour can be
     * clicked, as a block can't be placed in mid-air. With {@code strict}, only faces the eyes
     * can see count.
     */
    public static BlockHitResult getPlacement(BlockPos pos, boolean strict) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        LocalPlayer player = mc.player;
        if (level == null || player == null) return null;
        Vec3 eyes = player.getEyePosition();
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Direction side : Direction.values()) {
            BlockPos neighbour = pos.relative(side);
            BlockState state = level.getBlockState(neighbour);
            // Air, fluids and plants give nothing to click against.
            if (state.canBeReplaced()) continue;
            Direction face = side.getOpposite();
            if (strict && !isFaceExposed(neighbour, face, eyes)) continue;
            Vec3 point = faceCenter(neighbour, face);
            double distance = eyes.distanceToSqr(point);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new BlockHitResult(point, face, neighbour, false);
            }
        }
        return best;
    }

    /**
     * Whether {@code face} of the block at {@code pos} can be seen from {@code eyes}: the eyes are
     * in front of it and no full block covers it.
     */
    public static boolean isFaceExposed(BlockPos pos, Direction face, Vec3 eyes) {
        Vec3 center = faceCenter(pos, face);
        double ahead = (eyes.x - center.x) * face.getStepX()
                + (eyes.y - center.y) * face.getStepY()
                + (eyes.z - center.z) * face.getStepZ();
        if (ahead <= 0) return false;
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return true;
        BlockPos front = pos.relative(face);
        return !level.getBlockState(front).isCollisionShapeFullBlock(level, front);
    }

    /** The middle of {@code face} of the block at {@code pos}. */
    public static Vec3 faceCenter(BlockPos pos, Direction face) {
        return Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
    }

    /** The point of {@code box} nearest to {@code point} ({@code point} itself when inside). */
    public static Vec3 closestPoint(AABB box, Vec3 point) {
        return new Vec3(
                Math.max(box.minX, Math.min(box.maxX, point.x)),
                Math.max(box.minY, Math.min(box.maxY, point.y)),
                Math.max(box.minZ, Math.min(box.maxZ, point.z)));
    }

    /** Whether no block's collision shape lies on the straight line from {@code from} to {@code to}. */
    public static boolean canSee(Vec3 from, Vec3 to) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return false;
        BlockHitResult hit = mc.level.clip(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
        return hit.getType() == HitResult.Type.MISS;
    }
}
