// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: a shape made of boxes (block-local or placed).
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class VoxelShape {
    private static final double EPSILON = 1.0E-7;

    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public List<AABB> toAabbs() { return boxes; }

    /** The box around all parts; throws on an empty shape, as the game does. */
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB result = boxes.getFirst();
        for (AABB box : boxes) result = result.minmax(box);
        return result;
    }

    public VoxelShape move(double x, double y, double z) {
        return new VoxelShape(boxes.stream().map(box -> box.move(x, y, z)).toList());
    }

    public VoxelShape move(BlockPos pos) { return move(pos.getX(), pos.getY(), pos.getZ()); }

    /**
     * Casts the segment {@code from -> to} against this shape placed at {@code pos}: the nearest entry
     * point with its face, a hit marked inside when {@code from} already is in the shape, or null.
     */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        Vec3 delta = to.subtract(from);
        if (delta.lengthSqr() < EPSILON) return null;
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (AABB local : boxes) {
            AABB box = local.move(pos);
            // Minecraft tests a point 0.001 of the way along the segment and returns that point;
            // this stub tests and returns from itself.
            if (box.contains(from)) {
                return new BlockHitResult(from, Direction.getApproximateNearest(delta.x, delta.y, delta.z).getOpposite(), pos, true);
            }
            Optional<Vec3> hit = box.clip(from, to);
            if (hit.isEmpty()) continue;
            double distance = hit.get().distanceToSqr(from);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new BlockHitResult(hit.get(), entryFace(box, hit.get(), delta), pos, false);
            }
        }
        return best;
    }

    /** The face of {@code box} the point lies on that a ray moving along {@code delta} enters through. */
    private static Direction entryFace(AABB box, Vec3 point, Vec3 delta) {
        if (delta.x > 0 && Math.abs(point.x - box.minX) < EPSILON) return Direction.WEST;
        if (delta.x < 0 && Math.abs(point.x - box.maxX) < EPSILON) return Direction.EAST;
        if (delta.y > 0 && Math.abs(point.y - box.minY) < EPSILON) return Direction.DOWN;
        if (delta.y < 0 && Math.abs(point.y - box.maxY) < EPSILON) return Direction.UP;
        if (delta.z > 0 && Math.abs(point.z - box.minZ) < EPSILON) return Direction.NORTH;
        if (delta.z < 0 && Math.abs(point.z - box.maxZ) < EPSILON) return Direction.SOUTH;
        return Direction.getApproximateNearest(-delta.x, -delta.y, -delta.z);
    }

    @Override
    public String toString() { return "VoxelShape" + boxes; }
}
