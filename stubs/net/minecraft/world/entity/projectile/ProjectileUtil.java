// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil: finding the entity a line of sight or a flight path meets first.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /**
     * The nearest entity touching {@code box} that {@code filter} accepts and whose box the line
     * {@code from}-{@code to} passes through within {@code maxDistanceSqr}; null when none.
     */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter,
            double maxDistanceSqr) {
        EntityHitResult nearest = null;
        double best = maxDistanceSqr;
        for (Entity entity : shooter.level().getEntities(shooter, box)) {
            if (!filter.test(entity)) continue;
            // Bare box here; the game widens it by the pick radius and counts a start inside it as
            // a hit at distance zero.
            Optional<Vec3> hit = entity.getBoundingBox().clip(from, to);
            if (hit.isEmpty()) continue;
            double distance = from.distanceToSqr(hit.get());
            if (distance < best) {
                best = distance;
                nearest = new EntityHitResult(entity, hit.get());
            }
        }
        return nearest;
    }
}
