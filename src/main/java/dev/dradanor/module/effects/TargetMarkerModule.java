/*
 * Each 3D frame, onRender3D draws one of three markers (crystal, reticle or arrow) for every entry
 * in fadedTargets, as picked by the Mode setting. It works out an anchor point from the entity's
 * partial-tick position and bounding box. It then passes that point, the current time and the
 * eased per-entity fade to the shape's method. The crystal and arrow push a pose moved to
 * camera-relative coordinates and turned about the vertical axis, then pop it. The reticle builds
 * its bars from camera-oriented vectors on the current pose instead. All three shapes share the
 * Size, Spin and Glow settings, the palette and the throughWalls flag.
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

import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Singles out whoever you're fighting: a spinning gem, a reticle of bars, or an arrow pointing down at them. */
public class TargetMarkerModule extends TargetFxModule {

    public enum Mode { CRYSTAL, RETICLE, ARROW }

    private final EnumSetting<Mode> mode = add(new EnumSetting<>("Mode",
            "Crystal: a spinning gem over their head. Reticle: lock-on brackets round them. Arrow: points down at them",
            Mode.CRYSTAL));
    private final NumberSetting size = add(new NumberSetting("Size", "How big the marker is", 1.0, 0.4, 2.5, 0.05));
    private final NumberSetting spin = add(new NumberSetting("Spin", "How fast it turns", 1.0, 0.0, 4.0, 0.05));
    private final BoolSetting glow = add(new BoolSetting("Glow", "A soft light behind the marker", true));

    /**
     * Each shape samples the palette at 0, 0.25, 0.5 and 0.75, one value per quarter face, and at
     * 0 for its glow colour.
     */
    private final Palette palette = palette(0xFFFF77C8, 0xFF8AB8FF);

    /**
     * Passed as the last argument to every FxRender.quads and FxRender.textured call in this
     * class.
     */
    private final BoolSetting throughWalls = targetSettings();

    public TargetMarkerModule() {
        super("Target Marker", "Marks whoever you're fighting");
    }

    @Override
    public String getInfo() {
        return mode.getDisplayName();
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        // With no targets the frame ends before any buffer is requested.
        Map<LivingEntity, Float> targets = fadedTargets();
        if (targets.isEmpty()) {
            return;
        }

        float tickDelta = tickDelta();
        double now = time();
        for (Map.Entry<LivingEntity, Float> entry : targets.entrySet()) {
            LivingEntity target = entry.getKey();
            float fade = ease(entry.getValue());
            // The partial tick makes the marker follow the entity smoothly between game ticks.
            Vec3 foot = target.getPosition(tickDelta);
            switch (mode.get()) {
                // The crystal sits 0.45 above the head and bobs by up to 0.08 either way, one full
                // bob every 2π/2.5, about 2.5 time units.
                case CRYSTAL -> crystal(event, foot.add(0, target.getBbHeight() + 0.45 + Math.sin(now * 2.5) * 0.08, 0), now, fade);
                // The reticle is centred mid-body and scaled by the larger side of the bounding
                // box: width 0.6 and height 1.8 give 1.8 * 0.62 = 1.116.
                case RETICLE -> reticle(event, foot.add(0, target.getBbHeight() / 2.0F, 0), Math.max(target.getBbWidth(), target.getBbHeight()) * 0.62F, now, fade);
                // abs(sin) keeps the arrow at or above 0.3 over the head, lifting it up to 0.2
                // higher and landing every π/3, about 1.05 time units.
                case ARROW -> arrow(event, foot.add(0, target.getBbHeight() + 0.3 + Math.abs(Math.sin(now * 3.0)) * 0.2, 0), now, fade);
            }
        }
    }

    /**
     * Draws an octahedron: four upper and four lower triangles meet at a square girdle of radius
     * 0.17 * size, with apexes at plus and minus 0.27 * size.
     */
    private void crystal(Render3DEvent event, Vec3 center, double now, float fade) {
        float s = size.getFloat();
        float radius = 0.17F * s;
        float height = 0.27F * s;
        PoseStack matrices = event.matrices();
        Vec3 cam = event.camera().pos;

        // The glow sprite gets the world-space center, so it is drawn before the pose is moved.
        if (glow.get()) {
            FxRender.glow(event, FxRender.textured(event, FxRender.GLOW, true, throughWalls.get()),
                    center, 0.55F * s, FxRender.fade(palette.at(0), fade * 0.45F));
        }

        // Push so the translate and spin below only affect this crystal; popPose at the end
        // restores the caller's pose.
        matrices.pushPose();
        matrices.translate((float) (center.x - cam.x), (float) (center.y - cam.y), (float) (center.z - cam.z));
        // The angle is now * spin * 2 radians, so a Spin of 0 holds the gem still.
        matrices.mulPose(Axis.YP.rotation((float) (now * spin.get() * 2.0)));
        PoseStack.Pose pose = matrices.last();

        VertexConsumer vc = FxRender.quads(event, false, throughWalls.get());
        // Each i covers one quarter of the girdle, from angle i·π/2 to (i+1)·π/2; for example, i =
        // 0 spans (r,0,0) to about (0,0,r).
        for (int i = 0; i < 4; i++) {
            double a = Math.PI / 2.0 * i;
            double b = Math.PI / 2.0 * (i + 1);
            float ax = (float) Math.cos(a) * radius;
            float az = (float) Math.sin(a) * radius;
            float bx = (float) Math.cos(b) * radius;
            float bz = (float) Math.sin(b) * radius;
            int mid = palette.at(i / 4.0F);
            // Even faces are lightened on top and odd faces darkened underneath, so neighbouring
            // facets alternate in shade.
            int upper = FxRender.fade(i % 2 == 0 ? FxRender.lighten(mid, 0.35F) : mid, fade * 0.85F);
            int lower = FxRender.fade(i % 2 == 0 ? mid : FxRender.darken(mid, 0.35F), fade * 0.85F);
            FxRender.triangle(vc, pose, 0, height, 0,
                    FxRender.fade(0xFFFFFFFF, fade * 0.9F), ax, 0, az, upper, bx, 0, bz, upper);
            FxRender.triangle(vc, pose, 0, -height, 0, lower, ax, 0, az, lower, bx, 0, bz, lower);
        }

        // The outline joins each girdle corner to both apexes and to the next corner, all at width
        // 1.5.
        VertexConsumer lines = FxRender.lines(event);
        for (int i = 0; i < 4; i++) {
            double a = Math.PI / 2.0 * i;
            double b = Math.PI / 2.0 * (i + 1);
            float ax = (float) Math.cos(a) * radius;
            float az = (float) Math.sin(a) * radius;
            float bx = (float) Math.cos(b) * radius;
            float bz = (float) Math.sin(b) * radius;
            int edge = FxRender.fade(FxRender.lighten(palette.at(i / 4.0F), 0.6F), fade);
            FxRender.line(lines, pose, 0, height, 0, ax, 0, az, edge, 1.5F);
            FxRender.line(lines, pose, 0, -height, 0, ax, 0, az, edge, 1.5F);
            FxRender.line(lines, pose, ax, 0, az, bx, 0, bz, edge, 1.5F);
        }
        matrices.popPose();
    }

    private void reticle(Render3DEvent event, Vec3 center, float body, double now, float fade) {
        // Four brackets spin round the body, each made of two bars meeting at a corner.
        float span = body * size.getFloat() * (1.0F + 0.06F * (float) Math.sin(now * 4.0));
        // Roll angle in radians, using 0.8 * Spin so the reticle turns more slowly than the
        // crystal at the same setting.
        float roll = (float) (now * spin.get() * 0.8);
        // Each bar reaches 45% of span back from its corner toward the center.
        float inner = span * 0.45F;
        float weight = 0.035F * size.getFloat();

        Vec3 cam = event.camera().pos;
        // The camera-relative offset is added to every vertex by hand because this shape leaves
        // the pose untouched.
        float ox = (float) (center.x - cam.x);
        float oy = (float) (center.y - cam.y);
        float oz = (float) (center.z - cam.z);
        // The current pose is used directly with no push, so there is nothing to pop.
        PoseStack.Pose pose = event.matrices().last();
        // Here the Glow setting is passed to the quad buffer itself, rather than drawing a
        // separate glow sprite as crystal and arrow do.
        VertexConsumer vc = FxRender.quads(event, glow.get(), throughWalls.get());

        for (int i = 0; i < 4; i++) {
            // The four corners sit a quarter turn apart, starting from roll.
            double a = roll + Math.PI / 2.0 * i;
            // Screen-plane axes that turn as the brackets spin.
            Vector3f along = screen(event, (float) Math.cos(a), (float) Math.sin(a));
            // side is along turned 90° in the screen plane, so the two axes are always
            // perpendicular.
            Vector3f side = screen(event, (float) -Math.sin(a), (float) Math.cos(a));
            int color = FxRender.fade(palette.at(i / 4.0F), fade);

            // The corner lies at (along + side) * span, which is span·√2 from the center: 1.116
            // gives about 1.58.
            Vector3f corner = new Vector3f(along).add(side).mul(span).add(ox, oy, oz);
            // The two bars run back from the same corner along each axis, and each is thickened
            // along the other axis, forming an L.
            bar(vc, pose, corner, new Vector3f(along).mul(-inner), side, weight, color);
            bar(vc, pose, corner, new Vector3f(side).mul(-inner), along, weight, color);
        }
    }

    /** A direction in the screen plane, turned by the camera's orientation. */
    private static Vector3f screen(Render3DEvent event, float x, float y) {
        // The z = 0 vector is rotated by the camera quaternion so it lies flat in the view plane.
        return new Vector3f(x, y, 0).rotate(event.camera().orientation);
    }

    /** One solid bar: a quad from a corner to a corner+extent, a sliver deep. */
    private static void bar(VertexConsumer vc, PoseStack.Pose pose, Vector3f corner, Vector3f extent, Vector3f depth, float weight, int color) {
        // The thickness offset is the depth direction scaled by weight, and it is subtracted on
        // both long edges.
        Vector3f d = new Vector3f(depth).mul(weight);
        Vector3f far = new Vector3f(corner).add(extent);
        // The corner vertices keep the full colour while the far end uses FxRender.fade(color,
        // 0.25F), so each bar tapers in toward the center.
        FxRender.quad(vc, pose,
                corner.x, corner.y, corner.z, color,
                far.x, far.y, far.z, FxRender.fade(color, 0.25F),
                far.x - d.x, far.y - d.y, far.z - d.z, FxRender.fade(color, 0.25F),
                corner.x - d.x, corner.y - d.y, corner.z - d.z, color);
    }

    /**
     * Draws a four-sided pyramid head with its tip at the local origin and a square base of
     * half-width 0.16 * size at height 0.22 * size, plus a thinner shaft 0.2 * size long above it.
     */
    private void arrow(Render3DEvent event, Vec3 tip, double now, float fade) {
        float s = size.getFloat();
        float headSize = 0.22F * s;
        float stem = 0.16F * s;
        float shaft = 0.06F * s;
        float length = 0.2F * s;

        PoseStack matrices = event.matrices();
        Vec3 cam = event.camera().pos;
        matrices.pushPose();
        matrices.translate((float) (tip.x - cam.x), (float) (tip.y - cam.y), (float) (tip.z - cam.z));
        // Turns at 1.5 * Spin radians per time unit.
        matrices.mulPose(Axis.YP.rotation((float) (now * spin.get() * 1.5)));
        PoseStack.Pose pose = matrices.last();

        VertexConsumer vc = FxRender.quads(event, false, throughWalls.get());
        for (int i = 0; i < 4; i++) {
            double a = Math.PI / 2.0 * i;
            double b = Math.PI / 2.0 * (i + 1);
            // These are unit directions; each vertex scales them by stem for the head or by shaft
            // for the shaft.
            float ax = (float) Math.cos(a);
            float az = (float) Math.sin(a);
            float bx = (float) Math.cos(b);
            float bz = (float) Math.sin(b);
            int color = palette.at(i / 4.0F);
            int fill = FxRender.fade(i % 2 == 0 ? FxRender.lighten(color, 0.3F) : FxRender.darken(color, 0.2F), fade * 0.9F);

            // head cone pointing down at the target
            FxRender.triangle(vc, pose, 0, 0, 0, FxRender.fade(0xFFFFFFFF, fade), ax * stem, headSize, az * stem, fill, bx * stem, headSize, bz * stem, fill);
            // This triangle is the head's flat cap, closing the base of the pyramid.
            FxRender.triangle(vc, pose, 0, headSize, 0, fill, ax * stem, headSize, az * stem, fill, bx * stem, headSize, bz * stem, fill);
            // shaft stretching up behind the head
            FxRender.quad(vc, pose,
                    ax * shaft, headSize, az * shaft, fill,
                    bx * shaft, headSize, bz * shaft, fill,
                    bx * shaft, headSize + length, bz * shaft, FxRender.fade(fill, 0.2F),
                    ax * shaft, headSize + length, az * shaft, FxRender.fade(fill, 0.2F));
        }
        matrices.popPose();

        // The glow is drawn at the base of the head after popPose because FxRender.glow takes a
        // world position.
        if (glow.get()) {
            FxRender.glow(event, FxRender.textured(event, FxRender.GLOW, true, throughWalls.get()),
                    tip.add(0, headSize, 0), 0.4F * s, FxRender.fade(palette.at(0), fade * 0.4F));
        }
    }
}
