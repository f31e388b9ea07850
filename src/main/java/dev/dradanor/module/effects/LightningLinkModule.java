/*
 * Each frame, for every target from fadedTargets, a bolt is built from origin to a point at 55% of
 * the target's height, plus Branches forks. All of them come from one Random seeded by the flicker
 * bucket and the entity id, so the shape holds within a bucket and changes all at once. Bolts are
 * first collected, then drawn as two strips each, a wide glow and a thin core. After that an
 * optional pulsing flare is drawn at each strike point. Every position is relative to the camera,
 * and nothing is kept between frames.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Draws a jagged, forking bolt from you to your target.
 *
 * <p>The zigzag is seeded by entity id and a flicker timer, so the whole bolt re-rolls at once.
 */
public class LightningLinkModule extends TargetFxModule {

    /**
     * The main bolt has 15 points; branches use 5 segments instead.
     */
    private static final int SEGMENTS = 14;

    private final NumberSetting jaggedness = add(new NumberSetting("Jaggedness", "How far the bolt zigzags", 0.35, 0.0, 1.5, 0.05));
    private final NumberSetting flicker = add(new NumberSetting("Flicker", "How many times a second it re-forks", 14.0, 2.0, 40.0, 1.0));
    private final NumberSetting thickness = add(new NumberSetting("Thickness", "How thick the bolt is", 0.06, 0.01, 0.25, 0.005));
    private final NumberSetting branches = add(new NumberSetting("Branches", "Little forks splitting off the bolt", 2.0, 0.0, 6.0, 1.0));
    private final BoolSetting flare = add(new BoolSetting("Flare", "A flash of light where it strikes", true));
    private final Palette palette = palette(0xFFFF77C8, 0xFFB98AFF);
    private final BoolSetting throughWalls = targetSettings();

    /**
     * points are camera-relative; width is the core strip's width, and alpha scales every colour
     * drawn for the bolt.
     */
    private record Bolt(List<Vector3f> points, float width, float alpha) {}

    public LightningLinkModule() {
        super("Lightning Link", "A crackling bolt from you to whoever you're fighting");
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        Map<LivingEntity, Float> targets = fadedTargets();
        if (targets.isEmpty()) return;

        float tickDelta = tickDelta();
        Vec3 cam = event.camera().pos;
        Vector3f from = origin(event, tickDelta);
        // Increases by one each time time() × flicker passes a whole number; every random roll
        // below depends on it.
        long bucket = (long) (time() * flicker.get());

        List<Bolt> bolts = new ArrayList<>();
        List<Vector3f> strikes = new ArrayList<>();
        List<Float> strikeAlphas = new ArrayList<>();

        for (var entry : targets.entrySet()) {
            LivingEntity target = entry.getKey();
            float fade = ease(entry.getValue());
            // Aimed at 55% of the target's bounding-box height.
            Vec3 aim = target.getPosition(tickDelta).add(0, target.getBbHeight() * 0.55, 0);
            Vector3f to = new Vector3f((float) (aim.x - cam.x), (float) (aim.y - cam.y), (float) (aim.z - cam.z));

            // A seed per target AND per flicker bucket, so the whole bolt re-rolls together
            // instead of each vertex trembling independently.
            Random random = new Random(bucket * 31L + target.getId());
            // The random values are used in a fixed order, main bolt then branches, so the same
            // seed rebuilds identical forks.
            List<Vector3f> main = jag(from, to, SEGMENTS, jaggedness.getFloat(), random);
            bolts.add(new Bolt(main, thickness.getFloat(), fade));

            for (int b = 0; b < branches.getInt(); b++) {
                // nextInt(10) gives 0–9, so branch roots are points 2–11 and never the ends.
                Vector3f root = main.get(2 + random.nextInt(SEGMENTS - 4));
                // The direction toward the target is scaled to length 0.8–1.8, then jittered on
                // each axis with a Gaussian of standard deviation 0.8.
                Vector3f onward = new Vector3f(to).sub(from).normalize().mul(0.8f + random.nextFloat())
                    .add((float) random.nextGaussian() * 0.8f, (float) random.nextGaussian() * 0.8f, (float) random.nextGaussian() * 0.8f);
                // Branches use 5 segments, half the jaggedness, 0.55 of the thickness and 0.7 of
                // the opacity.
                bolts.add(new Bolt(jag(root, new Vector3f(root).add(onward), 5, jaggedness.getFloat() * 0.5f, random),
                    thickness.getFloat() * 0.55f, fade * 0.7f));
            }

            // Kept for the flare pass, since the bolts are drawn first.
            strikes.add(to);
            strikeAlphas.add(fade);
        }

        PoseStack.Pose pose = event.matrices().last();
        VertexConsumer light = FxRender.quads(event, true, throughWalls.get());
        for (Bolt bolt : bolts) {
            // A soft outer glow, then a near-white core on top of it.
            strip(light, pose, bolt.points, bolt.width * 3f, FxRender.fade(palette.at(0f), bolt.alpha * 0.45f), FxRender.fade(palette.at(0.5f), bolt.alpha * 0.45f));
            strip(light, pose, bolt.points, bolt.width, FxRender.fade(0xFFFFFFFF, bolt.alpha), FxRender.fade(FxRender.lighten(palette.at(0.5f), 0.6f), bolt.alpha));
        }

        // The bolts are already drawn at this point; only the flare is skipped.
        if (!flare.get()) return;
        VertexConsumer glows = FxRender.textured(event, FxRender.GLOW, true, throughWalls.get());
        // Pulses between 0.4 and 1.0, so the flare size swings from 0.24 to 0.6.
        float pulse = 0.7f + 0.3f * (float) Math.sin(time() * 30.0);
        for (int i = 0; i < strikes.size(); i++) {
            Vector3f strike = strikes.get(i);
            FxRender.billboard(event, glows, strike.x, strike.y, strike.z, 0.6f * pulse, 0f, FxRender.fade(palette.at(0.5f), strikeAlphas.get(i) * 0.7f));
        }
    }

    /**
     * Where the bolt starts, relative to the camera.
     *
     * <p>In first person that is just in front of the view; otherwise it is the player's chest.
     */
    private static Vector3f origin(Render3DEvent event, float tickDelta) {
        if (mc.options.getCameraType().isFirstPerson()) {
            // Camera-space offset: right, down and ahead along the view axis.
            return new Vector3f(0.35f, -0.4f, -1.1f).rotate(event.camera().orientation);
        }
        Vec3 cam = event.camera().pos;
        // Chest height is 60% of the player's bounding box, at the interpolated position.
        Vec3 chest = mc.player.getPosition(tickDelta).add(0, mc.player.getBbHeight() * 0.6, 0);
        return new Vector3f((float) (chest.x - cam.x), (float) (chest.y - cam.y), (float) (chest.z - cam.z));
    }

    /** Inner points pushed sideways along a sine arch, so the ends stay where they are. */
    private static List<Vector3f> jag(Vector3f a, Vector3f b, int segments, float amount, Random random) {
        // The length is read before normalizing, since the loop places points along the full
        // distance.
        Vector3f direction = new Vector3f(b).sub(a);
        float length = direction.length();
        direction.normalize();

        // u is perpendicular to the bolt and world up; a nearly vertical bolt gives a near-zero
        // cross product, so world X is used instead.
        Vector3f u = new Vector3f(direction).cross(0, 1, 0);
        if (u.lengthSquared() < 1e-4f) u.set(1, 0, 0);
        u.normalize();
        // v is perpendicular to both, so u and v span the plane across the bolt.
        Vector3f v = new Vector3f(direction).cross(u).normalize();

        List<Vector3f> points = new ArrayList<>();
        for (int i = 0; i <= segments; i++) {
            float s = i / (float) segments;
            Vector3f point = new Vector3f(direction).mul(length * s).add(a);
            if (i > 0 && i < segments) {
                // The sine is 0 at both ends and peaks midway; bolts shorter than 4 blocks are
                // scaled down. Example: amount 0.35 at s 0.5 over length 2 gives 0.175.
                float push = amount * (float) Math.sin(Math.PI * s) * Math.min(1f, length / 4f);
                point.add(new Vector3f(u).mul((float) random.nextGaussian() * push))
                    .add(new Vector3f(v).mul((float) random.nextGaussian() * push));
            }
            points.add(point);
        }
        return points;
    }

    private static void strip(VertexConsumer consumer, PoseStack.Pose pose, List<Vector3f> points, float width, int startColor, int endColor) {
        for (int i = 0; i < points.size() - 1; i++) {
            Vector3f a = points.get(i), b = points.get(i + 1);
            // a is measured from the eye, so crossing the segment with it gives a sideways vector
            // that faces the camera; the cross product is zero when the segment points at the eye,
            // and that segment is skipped.
            Vector3f side = new Vector3f(b).sub(a).cross(a);
            if (side.lengthSquared() < 1e-8f) continue;
            // Thinner close to the eye, so segments near the camera don't smear across the view.
            float near = Math.max(0.2f, Math.min(1f, a.length() / 3f));
            side.normalize().mul(width / 2f * near);
            // The colours are interpolated by point index, so each end of a segment matches its
            // neighbours.
            int c1 = FxRender.mix(startColor, endColor, i / (float) (points.size() - 1));
            int c2 = FxRender.mix(startColor, endColor, (i + 1) / (float) (points.size() - 1));
            FxRender.quad(consumer, pose,
                a.x - side.x, a.y - side.y, a.z - side.z, c1,
                b.x - side.x, b.y - side.y, b.z - side.z, c2,
                b.x + side.x, b.y + side.y, b.z + side.z, c2,
                a.x + side.x, a.y + side.y, a.z + side.z, c1);
        }
    }
}
