/*
 * Keeps one smoothed glowing point per selected player that eases toward a spot beside and behind
 * them, then draws it with a pulsing glow, an optional sparkle trail and flapping wing fans. The
 * state is the fairies map, keyed by entity id, plus lastFrame, which gives a real frame time so
 * easing does not depend on frame rate. Each frame updates positions and trails first and drops
 * fairies for players no longer listed. It then draws glows and trails, then wings. onDisable
 * clears both, so re-enabling starts fresh.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** A fairy darting about with you, leaving a glittering trail. */
public class FairyCompanionModule extends PlayerFxModule {

    /**
     * Maximum trail points; the oldest are dropped first.
     */
    private static final int TRAIL = 24;

    private final NumberSetting size = add(new NumberSetting("Size", "How big the fairy is", 1.3, 0.4, 3.0, 0.05));
    private final NumberSetting follow = add(new NumberSetting("Follow Speed", "How quickly it catches up with you", 2.5, 0.5, 8.0, 0.1));
    private final NumberSetting wander = add(new NumberSetting("Wander", "How much it flits round on its own", 1.0, 0.0, 3.0, 0.05));
    private final BoolSetting trail = add(new BoolSetting("Trail", "A sparkle trail behind it", true));
    private final Palette palette = palette(0xFFFF77C8, 0xFF9AE6FF);
    private final EnumSetting<ShowOn> showOn = showOnSetting();

    /** Smoothly follows its player, with enough lag to read as flying rather than stuck on. */
    private static final class Fairy {
        /**
         * pos is the smoothed position; trail holds past positions, oldest first and newest last.
         */
        Vec3 pos;
        final ArrayDeque<Vec3> trail = new ArrayDeque<>();

        Fairy(Vec3 pos) {
            this.pos = pos;
        }
    }

    private final Map<Integer, Fairy> fairies = new HashMap<>();
    private long lastFrame;

    public FairyCompanionModule() {
        super("Fairy Companion", "A glowing fairy follows you round");
    }

    @Override
    protected void onDisable() {
        fairies.clear();
        // Zero marks that there is no previous frame, so the next frame's delta is 0.
        lastFrame = 0;
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        long now = System.nanoTime();
        // Frame time in seconds, capped at 0.1 so a stall does not make the fairy leap; the first
        // frame gives 0.
        float delta = lastFrame == 0 ? 0 : Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;

        List<Player> wearers = wearers(true);
        float tickDelta = tickDelta();
        double time = time();
        float s = size.getFloat();

        Set<Integer> present = new HashSet<>();
        for (Player player : wearers) {
            present.add(player.getId());
            Vec3 home = home(player, tickDelta, time);
            // A new fairy starts at its home spot.
            Fairy fairy = fairies.computeIfAbsent(player.getId(), id -> new Fairy(home));

            // Only snap on a teleport.
            if (fairy.pos.distanceToSqr(home) > 400.0) fairy.pos = home;
            // Exponential easing: each frame moves 1 - e^(-Follow × dt) of the way, so Follow 2.5
            // at 60 fps moves about 4.1% per frame and the result matches at any frame rate. The
            // snap above triggers beyond 20 blocks, since 400 is a squared distance.
            fairy.pos = fairy.pos.lerp(home, 1.0 - Math.exp(-follow.get() * delta));

            Vec3 last = fairy.trail.peekLast();
            // A point is added only after a move of more than about 0.055 blocks, so a resting
            // fairy does not fill its trail with copies of one spot.
            if (last == null || last.distanceToSqr(fairy.pos) > 0.003) fairy.trail.addLast(fairy.pos);
            while (fairy.trail.size() > TRAIL) fairy.trail.pollFirst();
        }
        // Drops fairies whose player is gone, so a returning player's fairy starts again at home.
        fairies.keySet().retainAll(present);
        if (fairies.isEmpty()) return;

        VertexConsumer light = FxRender.textured(event, FxRender.GLOW, true, false);

        for (Fairy fairy : fairies.values()) {
            // The body: a bright core inside a soft pulsing glow.
            float pulse = 0.85f + 0.15f * (float) Math.sin(time * 6);
            // Outer glow radius pulses between 0.85 and 1.0 of 0.45 × Size.
            FxRender.glow(event, light, fairy.pos, 0.45f * s * pulse, FxRender.fade(palette.at(0), 0.55f));
            FxRender.glow(event, light, fairy.pos, 0.12f * s, FxRender.lighten(palette.at(0), 0.7f));

            if (!trail.get()) continue;
            int i = 0;
            for (Vec3 point : fairy.trail) {
                // The oldest point gets age 1 and the newest 1/size, so old points are small and
                // transparent; with 24 points, the newest has alpha about 0.96 × twinkle.
                float age = 1f - (float) i++ / fairy.trail.size();
                float twinkle = 0.5f + 0.5f * (float) Math.sin(time * 14 + i * 1.9);
                FxRender.glow(event, light, point, 0.05f * s * (1f - age * 0.6f),
                        FxRender.fade(palette.at(age), (1f - age) * twinkle));
            }
        }

        // Wings, drawn as flat fans that flap even on a still fairy.
        Vec3 cam = event.camera().pos;
        PoseStack matrices = event.matrices();
        VertexConsumer wings = FxRender.quads(event, false, false);
        // Flap swings ±35 degrees at 28 rad/s, about 4.5 beats a second.
        float flap = (float) Math.sin(time * 28) * 35f;

        for (var entry : fairies.entrySet()) {
            // The wings follow the owner's head yaw, so an entry whose entity is not a Player in
            // the level is skipped.
            if (!(mc.level.getEntity(entry.getKey()) instanceof Player owner)) continue;
            Vec3 pos = entry.getValue().pos;
            matrices.pushPose();
            matrices.translate((float) (pos.x - cam.x), (float) (pos.y - cam.y), (float) (pos.z - cam.z));
            // The head yaw is interpolated by tickDelta and negated to turn the wings with the
            // player's head.
            matrices.mulPose(Axis.YP.rotationDegrees(-Mth.rotLerp(tickDelta, owner.yHeadRotO, owner.yHeadRot)));
            matrices.scale(s, s, s);
            for (int side = -1; side <= 1; side += 2) {
                matrices.pushPose();
                // Scaling x by -1 on the second pass mirrors the same wings onto the other side.
                matrices.scale(side, 1, 1);
                // The wings open 30 degrees plus the flap angle.
                matrices.mulPose(Axis.YP.rotationDegrees(30 + flap));
                var pose = matrices.last();
                // An upper wing tilted 40 degrees up and a smaller lower wing tilted 30 degrees
                // down.
                wing(wings, pose, 0.02f, 0.03f, 0.16f, 0.07f, 40f, palette.at(0.2f));
                wing(wings, pose, 0.02f, -0.02f, 0.11f, 0.05f, -30f, palette.at(0.6f));
                matrices.popPose();
            }
            matrices.popPose();
        }
    }

    /**
     * The target spot, built from the interpolated body yaw.
     */
    private Vec3 home(Player player, float tickDelta, double time) {
        double yaw = Math.toRadians(Mth.rotLerp(tickDelta, player.yBodyRotO, player.yBodyRot));
        double sideX = Math.cos(yaw), sideZ = Math.sin(yaw);
        // The vector (sin, -cos) points behind the player, since Minecraft faces along (-sin yaw,
        // cos yaw); (cos, sin) is perpendicular to it.
        double backX = Math.sin(yaw), backZ = -Math.cos(yaw);

        double w = wander.get() * 0.35;
        // Wander 1 gives w 0.35, so the side offset sways between 0.3 and 1.0; the player id
        // shifts the phase per player.
        double side = 0.65 + Math.sin(time * 0.7 + player.getId()) * w;
        double back = 0.35 + Math.cos(time * 0.9) * w;
        // Just above the player's bounding-box height, bobbing ±0.12.
        double up = player.getBbHeight() + 0.1 + Math.sin(time * 1.9) * 0.12;

        Vec3 feet = player.getPosition(tickDelta);
        return feet.add(sideX * side + backX * back, up, sideZ * side + backZ * back);
    }

    /** One flat oval wing, a pale translucent centre shading out to a stronger edge. */
    private static void wing(VertexConsumer consumer, PoseStack.Pose pose,
                             float x, float y, float length, float width, float tilt, int color) {
        // Builds an ellipse whose centre lies half a length from (x, y) along the tilt direction.
        // Its semi-axes are length/2 along that direction and width across it, drawn as a fan of
        // 16 triangles on the z 0 plane that shades from centre colour to edge colour.
        double a = Math.toRadians(tilt);
        float dx = (float) Math.cos(a), dy = (float) Math.sin(a);
        float cx = x + dx * length / 2, cy = y + dy * length / 2;
        int center = FxRender.fade(FxRender.lighten(color, 0.4f), 0.45f);
        int edge = FxRender.fade(color, 0.85f);
        int segments = 16;
        for (int i = 0; i < segments; i++) {
            double a1 = 2 * Math.PI * i / segments, a2 = 2 * Math.PI * (i + 1) / segments;
            // Each edge point is taken on the unrotated ellipse, then rotated by the tilt in the
            // next call.
            float ex1 = (float) Math.cos(a1) * length / 2, ey1 = (float) Math.sin(a1) * width;
            float ex2 = (float) Math.cos(a2) * length / 2, ey2 = (float) Math.sin(a2) * width;
            FxRender.triangle(consumer, pose, cx, cy, 0, center,
                    cx + ex1 * dx - ey1 * dy, cy + ex1 * dy + ey1 * dx, 0, edge,
                    cx + ex2 * dx - ey2 * dy, cy + ex2 * dy + ey2 * dx, 0, edge);
        }
    }
}
