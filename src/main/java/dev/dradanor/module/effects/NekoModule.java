/*
 * Builds ears and a tail out of solid coloured triangles and quads for each wearer on every 3D
 * render frame. onRender3D keeps a real frame clock and a per-player tail phase, then places a
 * pose at the head for the two ears and at the body for the tail before handing it to ear and
 * tail. ear draws with the prism, triangle and box helpers. tail lays out a chain of joints, skins
 * it with rings of vertices and closes the end with a cone. Style chooses the ear shape and the
 * tail's length, thickness profile and curve.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class NekoModule extends PlayerFxModule {

    /**
     * Number of segments along the tail; the joint and radius arrays hold one more entry, for the
     * root.
     */
    private static final int TAIL_JOINTS = 14;
    /**
     * Vertices around each tail ring, so each segment adds this many quads.
     */
    private static final int TAIL_SIDES = 8;

    public enum Style { CAT, FOX, BUNNY }

    private final EnumSetting<Style> style = add(new EnumSetting<>("Style", "Cat, fox or bunny", Style.CAT));
    private final BoolSetting ears = add(new BoolSetting("Ears", "Ears on your head", true));
    private final BoolSetting tail = add(new BoolSetting("Tail", "A tail behind you", true));
    private final NumberSetting size = add(new NumberSetting("Size", "How big the ears and tail are", 1.0, 0.5, 2.0, 0.05));
    private final NumberSetting wag = add(new NumberSetting("Wag Speed", "How fast the tail sways", 1.0, 0.0, 4.0, 0.05)).visibleWhen(tail::get);
    private final ColorSetting fur = add(new ColorSetting("Fur", "Main fur colour", 0xFFFFD6EA));
    private final ColorSetting inner = add(new ColorSetting("Inner Ear", "Colour inside the ears", 0xFFFF8AC8));
    private final ColorSetting tip = add(new ColorSetting("Tip", "Fox ear and tail tips", 0xFFFFFFFF)).visibleWhen(() -> style.is(Style.FOX));
    private final EnumSetting<ShowOn> showOn = showOnSetting();

    // Each wearer's tail phase, advanced by frame time at the current wag rate so a change of
    // rate doesn't jump it.
    private final Map<Integer, Double> phases = new HashMap<>();
    /**
     * nanoTime of the previous frame; it is 0 before the first frame, which gives that frame a
     * delta of 0.
     */
    private long lastFrame;

    public NekoModule() {
        super("Neko", "Cat, fox or bunny ears and a tail");
    }

    @Override
    public String getInfo() {
        return style.getDisplayName();
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        List<Player> wearers = wearers(false);
        // The frame clock runs before the empty check, as in Magic Circle; a long gap is capped at
        // 0.1 s.
        long now = System.nanoTime();
        float delta = lastFrame == 0 ? 0 : Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        if (wearers.isEmpty()) return;

        float tickDelta = tickDelta();
        Vec3 cam = event.camera().pos;
        PoseStack matrices = event.matrices();
        VertexConsumer consumer = FxRender.solidQuads(event);
        float s = size.getFloat();

        for (Player player : wearers) {
            // The id offset keeps different players' ear twitches and bunny ear sway out of step.
            double time = time() + player.getId() * 3.1;

            if (ears.get()) {
                matrices.pushPose();
                toHead(matrices, player, cam.x, cam.y, cam.z, tickDelta);
                matrices.scale(s, s, s);
                for (int side = -1; side <= 1; side += 2) {
                    matrices.pushPose();
                    // Side -1 and +1 mirror every offset and angle; bunny ears sit closer
                    // together, at 0.1 instead of 0.15.
                    matrices.translate(side * (style.is(Style.BUNNY) ? 0.1f : 0.15f), -0.01f, -0.02f);
                    // Sharp, rare spikes of the sine give an occasional ear twitch
                    float twitch = (float) Math.pow(Math.max(0.0, Math.sin(time * 1.3 + side * 2.1)), 30) * 18;
                    // Base tilt is 12 degrees plus up to 18 from the twitch; the 30th power keeps
                    // the twitch near 0 except at the sine's peaks, e.g. sin 0.9 gives about 0.04,
                    // under 1 degree.
                    matrices.mulPose(Axis.ZP.rotationDegrees(side * (12 + twitch)));
                    // Crouching adds a -30 degree turn about X on top of the tilt.
                    if (player.isCrouching()) matrices.mulPose(Axis.XP.rotationDegrees(-30));
                    ear(consumer, matrices, side, time);
                    matrices.popPose();
                }
                matrices.popPose();
            }

            if (tail.get()) {
                matrices.pushPose();
                toBody(matrices, player, cam.x, cam.y, cam.z, tickDelta);
                // The offset comes before the scale, so the attachment point stays fixed while
                // Size grows the tail from it.
                matrices.translate(0, 0.72f, -0.2f);
                matrices.scale(s, s, s);
                // Horizontal speed times 6, capped at 1; e.g. 0.1 gives 0.6, which raises the wag
                // rate to 1.6+1.8=3.4 and the swing amount to 0.84.
                float speed = (float) Math.min(1.0, player.getDeltaMovement().horizontalDistance() * 6.0);
                // A wearer's first phase starts at id*3.1, so players don't wag in step.
                double phase = phases.getOrDefault(player.getId(), player.getId() * 3.1) + delta * wag.get() * (1.6 + speed * 3);
                phases.put(player.getId(), phase);
                tail(consumer, matrices.last(), phase, 0.6f + speed * 0.4f);
                matrices.popPose();
            }
        }
    }

    /**
     * Draws one ear at the current pose; the peak's x of 0.015*side has the same sign as the ear's
     * head offset, so each peak leans the way its ear is placed, and time only drives the bunny's
     * upper segment. shade, from FxRender.darken, colours back and edge faces.
     */
    private void ear(VertexConsumer consumer, PoseStack matrices, int side, double time) {
        int outer = FxRender.opaque(fur.get());
        int innerColor = FxRender.opaque(inner.get());
        int shade = FxRender.darken(outer, 0.15f);
        PoseStack.Pose pose = matrices.last();

        switch (style.get()) {
            case CAT -> {
                prism(consumer, pose, -0.12f, 0, 0.12f, 0, 0.015f * side, 0.27f, 0.03f, outer, shade);
                // The inner triangle sits at z 0.031, just in front of the prism's 0.03 front
                // face, so it draws on top of it rather than fighting with it for depth.
                triangle(consumer, pose, -0.075f, 0.025f, 0.075f, 0.025f, 0.015f * side, 0.20f, 0.031f, innerColor);
            }
            case FOX -> {
                int tipColor = FxRender.opaque(tip.get());
                prism(consumer, pose, -0.10f, 0, 0.10f, 0, 0.015f * side, 0.27f, 0.025f, outer, shade);
                // As for the cat, the inner triangle at 0.026 sits just in front of the 0.025
                // face.
                triangle(consumer, pose, -0.06f, 0.02f, 0.06f, 0.02f, 0.015f * side, 0.20f, 0.026f, innerColor);
                // The tip prism covers the ear from y 0.18 up to 0.275, slightly above the ear's
                // own 0.27 peak, and is deeper at 0.027, so it shows over both faces.
                prism(consumer, pose, -0.033f, 0.18f, 0.039f, 0.18f, 0.015f * side, 0.275f, 0.027f, tipColor, tipColor);
            }
            case BUNNY -> {
                // Bunny ears are two boxes: a 0.22 tall base, and a 0.20 piece hinged at its top
                // and bent back between 15 and 35 degrees as the sine sways.
                box(consumer, pose, -0.05f, 0, 0.05f, 0.22f, 0.025f, outer, shade, innerColor);
                matrices.pushPose();
                matrices.translate(0, 0.22f, 0);
                matrices.mulPose(Axis.XP.rotationDegrees(-25 - 10 * (float) Math.sin(time * 1.1 + side)));
                box(consumer, matrices.last(), -0.05f, 0, 0.05f, 0.20f, 0.025f, outer, shade, innerColor);
                matrices.popPose();
            }
        }
    }

    /**
     * Extrudes the triangle a-b-p into a slab from z -depth to +depth: the front face is lightened
     * toward the peak, and the back and all three walls use the side colour.
     */
    private static void prism(VertexConsumer consumer, PoseStack.Pose pose, float ax, float ay, float bx, float by,
                              float px, float py, float depth, int face, int side) {
        FxRender.triangle(consumer, pose, ax, ay, depth, face, bx, by, depth, face, px, py, depth, FxRender.lighten(face, 0.1f));
        FxRender.triangle(consumer, pose, ax, ay, -depth, side, bx, by, -depth, side, px, py, -depth, side);
        FxRender.quad(consumer, pose, ax, ay, depth, side, px, py, depth, side, px, py, -depth, side, ax, ay, -depth, side);
        FxRender.quad(consumer, pose, bx, by, depth, side, px, py, depth, side, px, py, -depth, side, bx, by, -depth, side);
        FxRender.quad(consumer, pose, ax, ay, depth, side, bx, by, depth, side, bx, by, -depth, side, ax, ay, -depth, side);
    }

    private static void triangle(VertexConsumer consumer, PoseStack.Pose pose, float ax, float ay, float bx, float by, float px, float py, float z, int color) {
        FxRender.triangle(consumer, pose, ax, ay, z, color, bx, by, z, color, px, py, z, color);
    }

    /**
     * Box from (x1, y1) to (x2, y1+height), depth either side of z 0; it draws front, back, both
     * sides and top but no bottom, then an inner panel inset by a quarter of the width, 0.02 at
     * top and bottom, and lifted 0.001 off the front.
     */
    private static void box(VertexConsumer consumer, PoseStack.Pose pose, float x1, float y1, float x2, float height, float depth, int face, int side, int innerColor) {
        float y2 = y1 + height;
        FxRender.quad(consumer, pose, x1, y1, depth, face, x2, y1, depth, face, x2, y2, depth, face, x1, y2, depth, face);
        FxRender.quad(consumer, pose, x1, y1, -depth, side, x2, y1, -depth, side, x2, y2, -depth, side, x1, y2, -depth, side);
        FxRender.quad(consumer, pose, x1, y1, depth, side, x1, y2, depth, side, x1, y2, -depth, side, x1, y1, -depth, side);
        FxRender.quad(consumer, pose, x2, y1, depth, side, x2, y2, depth, side, x2, y2, -depth, side, x2, y1, -depth, side);
        FxRender.quad(consumer, pose, x1, y2, depth, side, x2, y2, depth, side, x2, y2, -depth, side, x1, y2, -depth, side);
        float inset = (x2 - x1) * 0.25f;
        FxRender.quad(consumer, pose, x1 + inset, y1 + 0.02f, depth + 0.001f, innerColor,
                x2 - inset, y1 + 0.02f, depth + 0.001f, innerColor,
                x2 - inset, y2 - 0.02f, depth + 0.001f, innerColor,
                x1 + inset, y2 - 0.02f, depth + 0.001f, innerColor);
    }

    /**
     * Lays out the spine first: joint 0 sits at the pose origin, and each later joint is one step
     * of length/TAIL_JOINTS along a direction set by elevation and yaw. Consecutive rings are then
     * joined with quads, and a fan caps the end; amount scales the sway.
     */
    private void tail(VertexConsumer consumer, PoseStack.Pose pose, double phase, float amount) {
        Vector3f[] joints = new Vector3f[TAIL_JOINTS + 1];
        float[] radii = new float[TAIL_JOINTS + 1];
        joints[0] = new Vector3f();
        float length = switch (style.get()) {
            case CAT -> 1.05f;
            case FOX -> 0.75f;
            case BUNNY -> 0.20f;
        };

        // Lay out the spine joint by joint, then skin it with rings below
        for (int i = 0; i <= TAIL_JOINTS; i++) {
            // s runs from 0 at the root to 1 at the tip.
            float s = i / (float) TAIL_JOINTS;
            // Cat tapers from 0.06 to 0.035; fox swells to 0.13 near s 0.42 and shrinks back to
            // 0.05; bunny follows a half circle, 0.10 at the middle and 0 at both ends, giving a
            // round puff.
            radii[i] = switch (style.get()) {
                case CAT -> 0.06f - 0.025f * s;
                case FOX -> 0.05f + 0.08f * (float) Math.sin(Math.PI * Math.pow(s, 0.8));
                case BUNNY -> 0.10f * (float) Math.sqrt(Math.max(0.0f, 1.0f - (2.0f * s - 1.0f) * (2.0f * s - 1.0f)));
            };
            // The root joint is fixed at the origin, so only its radius is needed.
            if (i == 0) continue;
            // Elevation in degrees: the cat curls from -15 (downward) up to 80 at the tip, the fox
            // rises from -50 to 5, and the bunny stays level.
            double angle = switch (style.get()) {
                case CAT -> -15 + 95 * Math.pow(s, 1.3);
                case FOX -> -50f + 55f * s;
                case BUNNY -> 0;
            };
            double elevation = Math.toRadians(angle);
            // Sway is 0 at the root and grows with s up to 35*amount degrees; the lag of 2.5
            // radians along the length makes the wave travel toward the tip as the phase grows.
            double yaw = Math.toRadians(Math.sin(phase - s * 2.5) * 35 * amount * s);
            // Unit vector from yaw and elevation; with both at 0 it points along -z.
            Vector3f step = new Vector3f(
                    (float) (Math.sin(yaw) * Math.cos(elevation)),
                    (float) Math.sin(elevation),
                    (float) (-Math.cos(yaw) * Math.cos(elevation)));
            joints[i] = new Vector3f(joints[i - 1]).add(step.mul(length / TAIL_JOINTS));
        }

        int base = FxRender.opaque(fur.get());
        int tipColor = FxRender.opaque(tip.get());
        Vector3f[] previous = null;
        int[] previousColors = null;

        for (int i = 0; i <= TAIL_JOINTS; i++) {
            // Direction is the difference between the neighbouring joints, one-sided at the ends,
            // so the rings tilt smoothly along the curve.
            Vector3f direction = new Vector3f(joints[Math.min(TAIL_JOINTS, i + 1)]).sub(joints[Math.max(0, i - 1)]).normalize();
            Vector3f u = new Vector3f(direction).cross(0, 1, 0);
            // When the direction is nearly vertical its cross with up vanishes, so the x axis is
            // used instead.
            if (u.lengthSquared() < 1e-4f) u.set(1, 0, 0);
            u.normalize();
            Vector3f v = new Vector3f(u).cross(direction).normalize();
            // Fox joints past 72 percent of the tail, i.e. joints 11 to 14, take the tip colour.
            boolean whiteTip = style.is(Style.FOX) && i > TAIL_JOINTS * 0.72f;
            Vector3f[] ring = new Vector3f[TAIL_SIDES];
            int[] colors = new int[TAIL_SIDES];

            for (int k = 0; k < TAIL_SIDES; k++) {
                double a = Math.TAU * k / TAIL_SIDES;
                Vector3f offset = new Vector3f(u).mul((float) Math.cos(a)).add(new Vector3f(v).mul((float) Math.sin(a)));
                ring[k] = new Vector3f(offset).mul(radii[i]).add(joints[i]);
                int color = whiteTip ? tipColor : base;
                // Upward-facing vertices are lightened by up to 0.15 and downward ones darkened by
                // up to 0.3, as if lit from above.
                colors[k] = offset.y > 0 ? FxRender.lighten(color, offset.y * 0.15f) : FxRender.darken(color, -offset.y * 0.3f);
            }

            // The first ring only seeds previous; quads start with the second ring.
            if (previous != null) {
                for (int k = 0; k < TAIL_SIDES; k++) {
                    int n = (k + 1) % TAIL_SIDES;
                    FxRender.quad(consumer, pose,
                            previous[k].x, previous[k].y, previous[k].z, previousColors[k],
                            previous[n].x, previous[n].y, previous[n].z, previousColors[n],
                            ring[n].x, ring[n].y, ring[n].z, colors[n],
                            ring[k].x, ring[k].y, ring[k].z, colors[k]);
                }
            }

            previous = ring;
            previousColors = colors;
        }

        Vector3f tipJoint = joints[TAIL_JOINTS];
        // The cap's apex lies 1.5 last radii beyond the final joint along the last segment; for
        // the bunny, whose end radius is 0, the fan collapses onto the joint.
        Vector3f roundTip = new Vector3f(tipJoint).sub(joints[TAIL_JOINTS - 1]).normalize().mul(radii[TAIL_JOINTS] * 1.5f).add(tipJoint);
        for (int k = 0; k < TAIL_SIDES; k++) {
            int n = (k + 1) % TAIL_SIDES;
            FxRender.triangle(consumer, pose,
                    previous[k].x, previous[k].y, previous[k].z, previousColors[k],
                    previous[n].x, previous[n].y, previous[n].z, previousColors[n],
                    roundTip.x, roundTip.y, roundTip.z, previousColors[k]);
        }
    }
}
