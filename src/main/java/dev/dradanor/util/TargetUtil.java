package dev.dradanor.util;

import dev.dradanor.module.utility.FriendsModule;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Picks and judges the players the combat modules fight. */
public final class TargetUtil {

    /** Cosine of the largest angle between a player's view and a point they still count as facing (60°). */
    private static final double FACING_COS = 0.5;

    private TargetUtil() {
    }

    /** Whether {@code player} is an enemy worth fighting: someone else, alive, playing and not a friend the Friends module protects. */
    public static boolean isValid(Player player) {
        Minecraft mc = Minecraft.getInstance();
        if (player == null || player == mc.player) return false;
        if (!player.isAlive() || player.isSpectator()) return false;
        return !FriendsModule.protects(player);
    }

    /** The closest valid player within {@code range} blocks of us, or null. */
    public static Player closestPlayer(double range) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return null;
        Player best = null;
        double bestDistance = range * range;
        for (Player player : mc.level.players()) {
            if (!isValid(player)) continue;
            double distance = mc.player.distanceToSqr(player);
            if (distance <= bestDistance) {
                bestDistance = distance;
                best = player;
            }
        }
        return best;
    }

    /** Whether {@code player} looks toward {@code point}, within 60 degrees of their view. */
    public static boolean isFacing(Player player, Vec3 point) {
        Vec3 toPoint = point.subtract(player.getEyePosition());
        double length = toPoint.length();
        if (length < 1.0E-6) return true;
        Vec3 view = player.getViewVector(1.0F);
        return view.dot(toPoint) / length >= FACING_COS;
    }
}
