package dev.dradanor.module.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.phys.Vec3;

/**
 * Turns you into a furry on your own client: swaps your skin for a fursona skin, draws pointed
 * ears and a swaying tail on your own player, and can hide your armour so the fur shows.
 */
public class FurryModule extends Module {

    /**
     * Both identifiers use the mod's own namespace: the first names the texture and the second is
     * the file it is loaded from.
     */
    private static final ClientAsset.Texture FURSONA = new ClientAsset.ResourceTexture(
            Identifier.fromNamespaceAndPath("dradanor", "furry_skin"),
            Identifier.fromNamespaceAndPath("dradanor", "textures/furry_skin.png"));

    /** Direction the faces are shaded against. */
    private static final Vec3 LIGHT = new Vec3(0.2, -1.0, -0.5).normalize();

    private final ColorSetting fur = add(new ColorSetting("Fur Color", "Colour of the ears and tail, to match the skin", 0xFFC6E0FA));
    private final ColorSetting innerColor = add(new ColorSetting("Inner Color", "Inside the ears and the tip of the tail", 0xFFEFEFF4));
    private final ColorSetting earTipColor = add(new ColorSetting("Ear Tip Color", "The tips of the ears", 0xFF8DBBE8));
    private final BoolSetting skin = add(new BoolSetting("Skin", "Swap your skin for the fursona", true));
    private final BoolSetting ears = add(new BoolSetting("Ears", "Pointed ears on your head", true));
    private final BoolSetting tail = add(new BoolSetting("Tail", "A fluffy swaying tail", true));
    /** The slider runs from 0.5 to 2.5 in steps of 0.05. */
    private final NumberSetting tailSize = add(new NumberSetting("Tail Size", "How big the tail is: longer and fluffier as it grows", 1.0, 0.5, 2.5, 0.05)).visibleWhen(tail::get);
    private final BoolSetting hideArmor = add(new BoolSetting("Hide Armor", "Hide your armour so the fur shows", true));

    // Ear outline: the last index of its points
    private static final int EAR_POINTS = 18;

    // Tail geometry: segments along the path and sides around each ring
    private static final int TAIL_SEGMENTS = 14;
    /**
     * Also the modulus that wraps each ring's last side back to its first.
     */
    private static final int TAIL_SIDES = 10;

    public FurryModule() {
        super("Furry", "Turns you into a furry with a fursona skin, ears and a tail :3", Category.COSMETIC);

        // Every player renderer gets the layer as it is built. Whether it draws is decided per
        // frame in shows, so toggling the module needs no new registration.
        LivingEntityRenderLayerRegistrationCallback.EVENT
                .register((type, renderer, helper, context) -> {
                    if (renderer instanceof AvatarRenderer<?> player)
                        helper.register(new Feature(asContext(player)));
                });
    }

    /**
     * Generic types are erased, so this cast is not checked at runtime. It relies on the renderer
     * drawing AvatarRenderState with a PlayerModel.
     */
    @SuppressWarnings("unchecked")
    private static RenderLayerParent<AvatarRenderState, PlayerModel> asContext(AvatarRenderer<?> renderer) {
        return (RenderLayerParent<AvatarRenderState, PlayerModel>) renderer;
    }

    /** Swaps your skin for the fursona; other names keep their textures. */
    public PlayerSkin apply(PlayerSkin textures, String name) {
        // If any of these fails the skin is left untouched, which covers the time before a player
        // exists.
        if (!isEnabled() || !skin.get() || mc.player == null) return textures;
        // A match on either the session name or the in-game profile name, ignoring case, counts as
        // you.
        if (!name.equalsIgnoreCase(mc.getUser().getName())
                && !name.equalsIgnoreCase(mc.player.getGameProfile().name())) return textures;
        // Only the texture and the model type change: the slim model is forced, and cape, elytra
        // and the secure flag carry over.
        return new PlayerSkin(FURSONA, textures.cape(), textures.elytra(), PlayerModelType.SLIM, textures.secure());
    }

    /** Whether armour is taken off for this render state. */
    public boolean hidesArmor(AvatarRenderState state) {
        // Matches by entity id, so only your own player is affected. Unlike shows, it does not
        // skip invisible states.
        return isEnabled() && hideArmor.get() && mc.player != null && state.id == mc.player.getId();
    }

    /** The ears and tail only show on your own player while it is visible. */
    private boolean shows(AvatarRenderState state) {
        return isEnabled() && !state.isInvisible && mc.player != null && state.id == mc.player.getId();
    }

    private class Feature extends RenderLayer<AvatarRenderState, PlayerModel> {
        Feature(RenderLayerParent<AvatarRenderState, PlayerModel> context) {
            super(context);
        }

        @Override
        public void submit(PoseStack matrices, SubmitNodeCollector queue, int light,
                           AvatarRenderState state, float headYaw, float headPitch) {
            // Runs for every player drawn. Everyone but your own visible player stops here.
            if (!shows(state)) return;

            if (ears.get()) {
                // This push must meet its pop before the tail block, or the head transform would
                // carry into the tail.
                matrices.pushPose();

                // follow the head's position and rotation
                getParentModel().head.translateAndRotate(matrices);

                // Drawn in head space, where the ear rises toward negative y (see place).
                queue.submitCustomGeometry(matrices, RenderTypes.debugQuads(),
                        (entry, consumer) -> drawEars(entry, consumer));
                matrices.popPose();
            }

            if (tail.get()) {
                // Read before the callback is built, so the geometry uses this state's values.
                float age = state.ageInTicks;
                // the tail swings wider once you are moving
                float speed = state.walkAnimationSpeed;

                matrices.pushPose();
                // follow the body's position and rotation
                getParentModel().body.translateAndRotate(matrices);

                // Drawn in body space, so the tail follows the body but not the head.
                queue.submitCustomGeometry(matrices, RenderTypes.debugQuads(),
                        (entry, consumer) -> drawTail(entry, consumer, age, speed));
                matrices.popPose();
            }
        }
    }

    // ---- ears ----

    /**
     * Draws both ears: a fur shell with a front and a back face joined at the rim, an inner
     * patch in front of it and coloured tips.
     */
    private void drawEars(PoseStack.Pose entry, VertexConsumer consumer) {
        // Both outlines have the same point count, so their indices line up.
        double[][] shape = earOutline(0.1, 0.25, 0.045);
        double[][] inner = earOutline(0.06, 0.17, 0.03);

        // side is -1 for one ear and 1 for the other. It mirrors both the base position and the
        // lean.
        for (int side = -1; side <= 1; side += 2) {
            double baseX = side * 0.17;
            double baseY = -0.455;
            double slant = side * 0.18;

            // The shell is 0.08 thick, from -0.035 to 0.045.
            double front = -0.035, rear = 0.045;

            // front and back faces, the back one fanned the other way round, joined by the rim
            Vec3[] face = place(shape, baseX, baseY, slant, front, 0.0);
            Vec3[] back = place(shape, baseX, baseY, slant, rear, 0.0);
            Vec3 faceRim = new Vec3(baseX, baseY, front);
            Vec3 backRim = new Vec3(baseX, baseY, rear);

            // Fans each face from its base centre and joins the two faces along the rim between
            // neighbouring outline points.
            for (int i = 0; i < face.length - 1; i++) {
                triangle(consumer, entry, faceRim, face[i], face[i + 1], fur.get());
                triangle(consumer, entry, backRim, back[i + 1], back[i], fur.get());
                quad(consumer, entry, face[i], back[i], back[i + 1], face[i + 1], fur.get());
            }
            // Closes the rim along the bottom edge, from the last outline point back to the first.
            quad(consumer, entry, face[face.length - 1], back[back.length - 1], back[0], face[0], fur.get());

            // the inner patch sits just in front of the front face, shifted along the ear
            Vec3[] tuft = place(inner, baseX, baseY, slant, front - 0.002, 0.012);
            // Raised by the same 0.012 as the patch outline. Sitting 0.002 in front keeps it off
            // the shell's depth.
            Vec3 tuftRim = new Vec3(baseX, baseY - 0.012, front - 0.002);
            for (int i = 0; i < tuft.length - 1; i++) {
                triangle(consumer, entry, tuftRim, tuft[i], tuft[i + 1], innerColor.get());
            }

            // the tip is a fan over the upper part of the outline
            Vec3[] crownLine = place(shape, baseX, baseY, slant, front - 0.003, 0.0);
            // With EAR_POINTS at 18 the fan covers indices 5 to 13, which is the top of each side
            // curve plus the whole tip arc. It is drawn 0.003 in front, ahead of both shell and
            // patch.
            int tipStart = 5, tipEnd = EAR_POINTS - tipStart;
            // Points 5 and 13 mirror each other, so their midpoint lies on the ear's middle line.
            Vec3 centre = lerp(crownLine[tipStart], crownLine[tipEnd], 0.5);
            for (int i = tipStart; i < tipEnd; i++) {
                triangle(consumer, entry, centre, crownLine[i], crownLine[i + 1], earTipColor.get());
            }
        }
    }

    private static Vec3 lerp(Vec3 a, Vec3 b, double t) {
        return a.add(b.subtract(a).scale(t));
    }

    /**
     * Outline of one ear as (x, height) points: a quadratic Bezier from the base up to the tip,
     * a rounded tip arc, and the mirror of the first curve back down. The width is measured
     * from the middle.
     */
    private static double[][] earOutline(double width, double height, double tip) {
        // EAR_POINTS + 1 points, indices 0 to 18.
        double[][] points = new double[EAR_POINTS + 1][];
        // Indices 0-6 climb one side, 7-11 form the tip arc and 12-18 mirror 6-0. An arc exists
        // only while EAR_POINTS exceeds 2 * half.
        int half = 6;
        for (int i = 0; i <= EAR_POINTS; i++) {
            if (i <= half) {
                double t = (double) i / half;
                // The control point sits at 0.8 of the width and 0.62 of the height. The curve
                // ends at (tip, height - tip), where the arc starts. Example with 0.1, 0.25,
                // 0.045: point 0 is (0.1, 0) and point 6 is (0.045, 0.205).
                double x = (1 - t) * (1 - t) * width + 2 * (1 - t) * t * (width * 0.8) + t * t * tip;
                double y = 2 * (1 - t) * t * (height * 0.62) + t * t * (height - tip);
                points[i] = new double[] { x, y };
            } else if (i >= EAR_POINTS - half) {
                // mirror across the vertical axis
                double[] mirrored = points[EAR_POINTS - i];
                // EAR_POINTS - i is at most 6 here, an index the first branch has already filled,
                // so points must be built in order.
                points[i] = new double[] { -mirrored[0], mirrored[1] };
            } else {
                // rounded tip: half-circle of the tip radius from the top of the edge to its mirror
                double t = (double) (i - half) / (EAR_POINTS - half * 2);
                // Indices 7 to 11 get angles from 30 to 150 degrees. Angles 0 and 180 fall on
                // points 6 and 12. With the example sizes, index 9 is (0, 0.25), the full height.
                double angle = Math.PI * t;
                points[i] = new double[] { tip * Math.cos(angle), (height - tip) + tip * Math.sin(angle) };
            }
        }
        return points;
    }

    /** Places the outline at the given base and depth, leaning it sideways the higher it goes. */
    private static Vec3[] place(double[][] shape, double baseX, double baseY, double slant, double z, double crest) {
        Vec3[] result = new Vec3[shape.length];
        for (int i = 0; i < shape.length; i++) {
            double y = shape[i][1] + crest;
            // Height grows as y falls, and x shifts by slant per unit of height, so the tip leans
            // furthest. crest raises the whole outline.
            result[i] = new Vec3(baseX + shape[i][0] + slant * y, baseY - y, z);
        }
        return result;
    }

    // ---- tail ----

    private void drawTail(PoseStack.Pose entry, VertexConsumer consumer, float age, float speed) {
        // The period is about 52 ticks (2π / 0.12). The swing is 0.06 at rest and grows by 0.08
        // per unit of walk speed.
        float sway = (float) Math.sin(age * 0.12) * (0.06f + speed * 0.08f);
        double size = tailSize.get();
        // Equal to the path's point at t = 0, so scaling leaves the root in place.
        Vec3 base = new Vec3(0.0, 0.64, 0.12);

        Vec3[] points = new Vec3[TAIL_SEGMENTS + 1];
        float[] radii = new float[TAIL_SEGMENTS + 1];
        for (int i = 0; i <= TAIL_SEGMENTS; i++) {
            double t = (double) i / TAIL_SEGMENTS;
            // At t = 1 the unscaled tip sits at x = 2 * sway, y = 0.14, z = 0.36, which is 0.5
            // above and 0.24 behind the root.
            Vec3 point = new Vec3(sway * t * t * 2.0, 0.64 - 0.5 * Math.pow(t, 1.4), 0.12 + 0.36 * t - 0.12 * t * t);
            // the path is scaled around its root
            points[i] = base.add(point.subtract(base).scale(size));
            // The radius is 0.05 at both ends and 0.09 in the middle, and the bulge adds up to
            // 0.012 at t = 0.875. Everything is multiplied by size, so at 2.5 the widest ring is
            // 0.225.
            radii[i] = (float) ((0.05 + 0.04 * Math.sin(t * Math.PI)
                    // a small bulge near the end
                    + (t > 0.75 ? 0.012 * Math.sin((t - 0.75) / 0.25 * Math.PI) : 0.0)) * size);
        }

        // Ring i joins point i to point i + 1, so the rings use all TAIL_SEGMENTS + 1 points.
        for (int i = 0; i < TAIL_SEGMENTS; i++) {
            // the last quarter takes the inner colour
            int colour = i >= TAIL_SEGMENTS * 0.75 ? innerColor.get() : fur.get();
            // With 14 segments the threshold is 10.5, so rings 11, 12 and 13 take the inner
            // colour.
            ring(consumer, entry, points, radii, i, colour);
        }

        // close the end with a cone reaching one radius past the last ring
        Vec3 tipPoint = points[TAIL_SEGMENTS];
        // The radius at t = 1 is 0.05 * size, so the cap sticks out that far past the last ring.
        Vec3 tipDir = tipPoint.subtract(points[TAIL_SEGMENTS - 1]).normalize();
        Vec3 tipCap = tipPoint.add(tipDir.scale(radii[TAIL_SEGMENTS]));
        Vec3[] tipRing = ringPoints(points, radii, TAIL_SEGMENTS);
        for (int s = 0; s < TAIL_SIDES; s++) {
            triangle(consumer, entry, tipRing[s], tipRing[(s + 1) % TAIL_SIDES], tipCap, innerColor.get());
        }
    }

    private void ring(VertexConsumer consumer, PoseStack.Pose entry,
                      Vec3[] points, float[] radii, int i, int colour) {
        Vec3[] here = ringPoints(points, radii, i);
        Vec3[] next = ringPoints(points, radii, i + 1);
        for (int s = 0; s < TAIL_SIDES; s++) {
            // Wrapping the last side to the first closes the tube.
            int s2 = (s + 1) % TAIL_SIDES;
            quad(consumer, entry, here[s], here[s2], next[s2], next[s], colour);
        }
    }

    private static Vec3[] ringPoints(Vec3[] points, float[] radii, int i) {
        // forward tangent from the neighbouring points: one-sided at the ends
        Vec3 forward = points[Math.min(points.length - 1, i + 1)]
                .subtract(points[Math.max(0, i - 1)]).normalize();
        // The seed axis is x. The cross product vanishes only if the tail runs along x, so the
        // path must keep a y or z component.
        Vec3 up = new Vec3(1, 0, 0);
        Vec3 right = forward.cross(up).normalize();
        // Re-derived so that up, right and forward are all perpendicular and the ring lies square
        // to the tail.
        up = forward.cross(right).normalize();

        Vec3[] ring = new Vec3[TAIL_SIDES];
        for (int s = 0; s < TAIL_SIDES; s++) {
            // The sides sit 36 degrees apart.
            double angle = Math.PI * 2 * s / TAIL_SIDES;
            ring[s] = points[i]
                    .add(right.scale(Math.cos(angle) * radii[i]))
                    .add(up.scale(Math.sin(angle) * radii[i]));
        }
        return ring;
    }

    // ---- faces ----

    /** Draws a triangle as a quad whose last corner repeats the third. */
    private static void triangle(VertexConsumer consumer, PoseStack.Pose entry,
                                 Vec3 v0, Vec3 v1, Vec3 v2, int color) {
        // Repeating v2 lets a quad render type draw a three-cornered face.
        quad(consumer, entry, v0, v1, v2, v2, color);
    }

    /** Shades by the face normal, so it does not matter which way the corners wrap. */
    private static void quad(VertexConsumer consumer, PoseStack.Pose entry,
                             Vec3 v0, Vec3 v1, Vec3 v2, Vec3 v3, int color) {
        Vec3 faceNormal = v1.subtract(v0).cross(v2.subtract(v0));
        // The fallback only helps a real quad: in a triangle v3 repeats v2.
        if (faceNormal.lengthSqr() < 1e-12) // first three corners in a line: use the other diagonal
            faceNormal = v2.subtract(v0).cross(v3.subtract(v0));
        // The shade runs from 0.62 to 1.0. Taking the absolute value makes both windings shade
        // alike.
        float shade = (float) (0.62 + 0.38 * Math.abs(faceNormal.normalize().dot(LIGHT)));
        int c = shade(color, shade);

        // front face, then the back face with the winding reversed, so it shows from both sides
        vertex(consumer, entry, v0, c);
        vertex(consumer, entry, v1, c);
        vertex(consumer, entry, v2, c);
        vertex(consumer, entry, v3, c);

        // Eight vertices per quad.
        vertex(consumer, entry, v3, c);
        vertex(consumer, entry, v2, c);
        vertex(consumer, entry, v1, c);
        vertex(consumer, entry, v0, c);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose entry, Vec3 v, int color) {
        consumer.addVertex(entry, (float) v.x, (float) v.y, (float) v.z).setColor(color);
    }

    /** Scales a colour's red, green and blue by the factor and makes it opaque. */
    private static int shade(int argb, float factor) {
        // The cap keeps a factor above 1 within a byte. Example: red 198 at factor 0.62 becomes
        // 122.
        int r = Math.min(255, (int) (((argb >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((argb >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((argb & 0xFF) * factor));
        // The input alpha is dropped, so the result is always opaque.
        return 0xFF000000 | r << 16 | g << 8 | b;
    }
}
