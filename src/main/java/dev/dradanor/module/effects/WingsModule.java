package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Flapping fantasy wings sprouting out from behind your shoulders. Angel,
 * demon, butterfly and fairy sets, with adjustable size, flap speed, flap
 * amount and opacity.
 */
public class WingsModule extends PlayerFxModule {
    public enum Style { ANGEL, DEMON, BUTTERFLY, FAIRY }

    private final EnumSetting<Style> style  = add(new EnumSetting<>("Style", "Angel, demon, butterfly or fairy wings", Style.ANGEL));
    private final NumberSetting size   = add(new NumberSetting("Size", "How big the wings are", 1.0, 0.4, 2.5, 0.05));
    private final NumberSetting flapSpeed = add(new NumberSetting("Flap Speed", "How fast they flap", 1.0, 0.0, 4.0, 0.05));
    private final NumberSetting flapAmount = add(new NumberSetting("Flap Amount", "How far they swing as they flap", 1.0, 0.0, 2.0, 0.05));
    private final NumberSetting opacity = add(new NumberSetting("Opacity", "How see-through the wings are", 0.9, 0.1, 1.0, 0.05));
    private final Palette palette = palette(0xFFFFFFFF, 0xFFFFB6E1); // white to pink
    private final EnumSetting<ShowOn> showOn   = showOnSetting();

    public WingsModule() {
        super("Wings", "Flapping wings on your back");
    }

    @Override
    public String getInfo() {
        return style.getDisplayName();
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        float tickDelta = tickDelta();
        Vec3 cam = event.camera().pos;
        PoseStack matrices = event.matrices();
        VertexConsumer out = FxRender.quads(event, false, false);

        for (Player player : wearers(false)) {
            // in the air the wings flap faster and wider; on the ground slower and tucked in
            boolean gliding = !player.onGround() && !player.onClimbable() && !player.isInWater();
            boolean elytra = player.isFallFlying();
            // The entity id offsets the phase, so nearby wearers don't flap in sync.
            double phase = time() * flapSpeed.get() * (gliding ? 7 : 2.2) + player.getId() * 0.7;
            // flap stays within 0..1. Elytra flight pins it at 0.1, and on the ground the swing is
            // capped at 0.45.
            float flap = elytra ? 0.1f : (0.5f + 0.5f * (float) Math.sin(phase)) * (gliding ? 1.0f : 0.45f);
            // Degrees of sweep away from the back. For example, a full flap at Flap Amount 1 gives
            // 18 + 42 = 60.
            float spread = (elytra ? 5f : 18f) + flap * 42f * flapAmount.getFloat();

            matrices.pushPose();
            toBody(matrices, player, cam.x, cam.y, cam.z, tickDelta);
            matrices.translate(0f, 1.32f, -0.17f);
            // scale around the wing root, after the shoulder offset
            float wingScale = size.getFloat();
            // The scale comes after the shoulder translate, so Size grows the wings from their
            // root and does not shift them off the body.
            matrices.scale(wingScale, wingScale, wingScale);
            for (int side = -1; side <= 1; side += 2) {
                matrices.pushPose();
                // side -1 mirrors the X axis, so both wings are built with the same positive-X
                // geometry.
                matrices.scale(side, 1f, 1f);
                // sweep open around the root, then hinge up/down as it flaps
                matrices.mulPose(Axis.YP.rotationDegrees(spread));
                matrices.mulPose(Axis.ZP.rotationDegrees(-8f + flap * 14f));
                PoseStack.Pose pose = matrices.last();
                switch (style.get()) {
                    case ANGEL -> angel(out, pose);
                    case DEMON -> demon(out, pose);
                    case BUTTERFLY -> butterfly(out, pose);
                    case FAIRY -> fairy(out, pose);
                }
                matrices.popPose();
            }
            matrices.popPose();
        }
    }

    private int color(float along, float alpha) {
        return FxRender.fade(palette.at(along), alpha * opacity.getFloat());
    }

    /** Angel arm curve: x and y of the arm at parameter s in 0..1, bowing
     *  upward in the middle. */
    private static float armX(float s) {
        // armY is 0 at s=0, 0.41 at s=0.5 and 0.42 at s=1. The sine adds the bow on top of the
        // straight rise.
        return 0.04f + 0.9f * s;
    }

    private static float armY(float s) {
        return 0.42f * s + 0.20f * (float) Math.sin(Math.PI * s);
    }

    // ---- angel: feathered panels fanning out along the curving arm ----

    private void angel(VertexConsumer out, PoseStack.Pose pose) {
        // long outer flight feathers
        feathers(out, pose, 13, 0.25f, 1.00f, 0.42f, 0.78f, -0.05f, 0.95f, 0.11f, 0.95f);
        // middle row
        feathers(out, pose, 11, 0.00f, 0.80f, 0.30f, 0.44f, -0.25f, 0.40f, 0.10f, 1.00f);
        // short feathers close to the arm
        feathers(out, pose, 9, 0.00f, 0.90f, 0.14f, 0.20f, -0.20f, 0.50f, 0.09f, 1.00f);
    }

    /** Fan of feather panels along the arm. Each panel is a vertex-colored quad
     *  plus a tapered tip triangle. {@code s0}/{@code s1} are the arm range the
     *  fan covers, {@code base}/{@code tip} the shortest and longest feather,
     *  {@code a0}/{@code a1} the first and last angles, {@code spread} the width. */
    private void feathers(VertexConsumer out, PoseStack.Pose pose, int count, float s0, float s1,
                          float base, float tip, float a0, float a1, float spread, float alpha) {
        for (int i = 0; i < count; i++) {
            // count must be at least 2. With 1, the i/(count-1) terms become 0/0 and the feathers
            // get NaN coordinates.
            float s = s0 + (s1 - s0) * i / (count - 1);
            float x0 = armX(s);
            float y0 = armY(s);
            // length grows along the fan; the angle sweeps from a0 to a1
            float taper = (float) Math.sin(Math.PI / 2 * (i + 1) / count);
            float length = base + (tip - base) * taper;
            float ang = a0 + (a1 - a0) * i / (count - 1);
            // The angle is measured from straight down, so positive angles lean the feather
            // outward along +X.
            float dx = (float) Math.sin(ang), dy = -(float) Math.cos(ang);
            // (nx, ny) is perpendicular to the feather and half its width, so the panel sits
            // centred on the feather line.
            float nx = -dy * spread / 2f, ny = dx * spread / 2f;
            // The quad covers the first 72% of the length, and the triangle fills the rest up to
            // the point.
            float midX = x0 + dx * length * 0.72f, midY = y0 + dy * length * 0.72f;
            float tipX = x0 + dx * length, tipY = y0 + dy * length;
            // colour moves along the palette and lightens toward the tip
            int c0 = color(s * 0.6f, alpha), c1 = FxRender.lighten(color(s * 0.6f + 0.2f, alpha), 0.15f);
            int ct = FxRender.fade(FxRender.lighten(color(s * 0.6f + 0.3f, alpha), 0.3f), 0.85f);
            FxRender.quad(out, pose, x0 - nx, y0 - ny, 0, c0, x0 + nx, y0 + ny, 0, c0,
                    midX + nx * 0.9f, midY + ny * 0.9f, 0, c1, midX - nx * 0.9f, midY - ny * 0.9f, 0, c1);
            FxRender.triangle(out, pose, midX - nx * 0.9f, midY - ny * 0.9f, 0, c1, midX + nx * 0.9f, midY + ny * 0.9f, 0, c1, tipX, tipY, 0, ct);
        }
    }

    // ---- demon: leathery membrane over finger bones ----

    private void demon(VertexConsumer out, PoseStack.Pose pose) {
        float wristX = 0.38f, wristY = 0.36f;  // where all the finger bones meet
        // five finger tips, from the outermost one round to the one nearest the spine
        float[][] tips = {{0.98f, 0.50f}, {0.95f, 0.06f}, {0.74f, -0.36f}, {0.40f, -0.52f}, {0.06f, -0.36f}};
        int skinColor = color(0.2f, 0.8f);   // membrane colour at the wrist
        int edgeColor = color(0.7f, 0.65f);  // fainter toward the membrane edges
        // web a triangle from the wrist to each finger's edge span, then sweep the far
        // edge back to the spine, so the membrane hangs as one continuous skin
        for (int i = 0; i < tips.length - 1; i++) {
            float ax = tips[i][0], ay = tips[i][1], bx = tips[i + 1][0], by = tips[i + 1][1];
            // middle of each span drops toward the wrist: the membrane sags between bones
            float midX = (ax + bx) / 2f + (wristX - (ax + bx) / 2f) * 0.28f;
            float midY = (ay + by) / 2f + (wristY - (ay + by) / 2f) * 0.28f;
            FxRender.triangle(out, pose, wristX, wristY, 0, skinColor, ax, ay, 0, edgeColor, midX, midY, 0, edgeColor);
            FxRender.triangle(out, pose, wristX, wristY, 0, skinColor, midX, midY, 0, edgeColor, bx, by, 0, edgeColor);
        }
        // close the fan: the innermost finger's edge sweeps back to the spine
        FxRender.triangle(out, pose, 0, 0, 0, skinColor, wristX, wristY, 0, skinColor, tips[tips.length - 1][0], tips[tips.length - 1][1], 0, edgeColor);
        // arm bone to the wrist, finger bones radiating from it, and a thumb claw pointing up
        int bone = FxRender.darken(color(0.0f, 1.0f), 0.55f);
        FxRender.strokeXY(out, pose, 0, 0, wristX, wristY, 0.05f, bone, bone);
        for (float[] tip : tips) {
            FxRender.strokeXY(out, pose, wristX, wristY, tip[0], tip[1], 0.028f, bone, FxRender.fade(bone, 0.6f));
        }
        // The claw is a small spike 0.06 wide and 0.12 tall, rising from the wrist.
        FxRender.triangle(out, pose, wristX - 0.03f, wristY, 0, bone, wristX + 0.03f, wristY, 0, bone, wristX + 0.02f, wristY + 0.12f, 0, bone);
    }

    // ---- butterfly: two patterned lobes with eyespots ----

    private void butterfly(VertexConsumer out, PoseStack.Pose pose) {
        lobe(out, pose, 0.42f, 0.30f, 0.52f, 0.30f, 35f, 0.05f, true);  // big upper wing
        lobe(out, pose, 0.30f, -0.21f, 0.36f, 0.20f, -38f, 0.55f, true); // smaller lower wing
    }

    private void fairy(VertexConsumer out, PoseStack.Pose pose) {
        lobe(out, pose, 0.40f, 0.32f, 0.48f, 0.13f, 38f, 0.10f, false);
        lobe(out, pose, 0.30f, -0.12f, 0.34f, 0.10f, -25f, 0.60f, false);
    }

    /** One rotated, gradient-filled ellipse "wing". {@code tilt} rotates the whole
     *  wing (degrees); {@code a}/{@code b} are the ellipse's horizontal and vertical
     *  radii. Butterflies get an eyespot and a dark rim; fairies get a see-through
     *  membrane with a light vein. */
    private void lobe(VertexConsumer out, PoseStack.Pose pose, float cx, float cy, float a, float b,
                      float tilt, float seed, boolean spotted) {
        final int ringSegments = 36;
        double rad = Math.toRadians(tilt);
        float cosT = (float) Math.cos(rad), sinT = (float) Math.sin(rad);
        // The rim uses its own alpha, so these values only change the fill.
        float alpha = spotted ? 0.85f : 0.35f;          // butterfly wings are opaque, fairy ones see-through
        int inner = spotted ? color(seed, alpha) : FxRender.lighten(color(seed, alpha), 0.4f);
        int outer = color(seed + 0.35f, alpha);
        int edge = spotted ? FxRender.darken(color(seed + 0.5f, 1.0f), 0.6f) : FxRender.lighten(color(seed + 0.5f, 0.95f), 0.3f);
        // The fill reaches this fraction of each radius, and the remaining band up to the ellipse
        // edge is the rim. The butterfly rim is slightly wider (14% against 10%).
        float edgeT = spotted ? 0.86f : 0.9f;
        for (int i = 0; i < ringSegments; i++) {
            double t0 = 2 * Math.PI * i / ringSegments, t1 = 2 * Math.PI * (i + 1) / ringSegments;
            float ox0 = (float) Math.cos(t0) * a, oy0 = (float) Math.sin(t0) * b;
            float ox1 = (float) Math.cos(t1) * a, oy1 = (float) Math.sin(t1) * b;
            // Each point is first taken on the unrotated ellipse, then rotated by tilt about the
            // origin and moved to (cx, cy).
            float px0 = cx + ox0 * cosT - oy0 * sinT, py0 = cy + ox0 * sinT + oy0 * cosT;
            float px1 = cx + ox1 * cosT - oy1 * sinT, py1 = cy + ox1 * sinT + oy1 * cosT;
            float ix0 = cx + (px0 - cx) * edgeT, iy0 = cy + (py0 - cy) * edgeT;
            float ix1 = cx + (px1 - cx) * edgeT, iy1 = cy + (py1 - cy) * edgeT;
            // fan from the centre out to the inner edge of the rim (the fill)
            FxRender.quad(out, pose, cx, cy, 0, inner, cx, cy, 0, inner, ix1, iy1, 0, outer, ix0, iy0, 0, outer);
            // then the rim band out to the ellipse's edge
            FxRender.quad(out, pose, ix0, iy0, 0, edge, ix1, iy1, 0, edge, px1, py1, 0, edge, px0, py0, 0, edge);
        }
        if (spotted) {
            // an eyespot: white centre fading into a dark ring
            float spotX = cx + a * 0.5f * cosT, spotY = cy + a * 0.5f * sinT, spotR = b * 0.32f;
            // The white is not taken from the palette, but it still follows the Opacity setting.
            int white = FxRender.fade(0xFFFFFFFF, 0.8f * opacity.getFloat());
            int eyeRing = FxRender.darken(color(seed + 0.6f, 1.0f), 0.4f);
            for (int i = 0; i < 16; i++) {
                double t0 = 2 * Math.PI * i / 16, t1 = 2 * Math.PI * (i + 1) / 16;
                FxRender.quad(out, pose, spotX, spotY, 0, white, spotX, spotY, 0, white,
                        spotX + (float) Math.cos(t1) * spotR, spotY + (float) Math.sin(t1) * spotR, 0, eyeRing,
                        spotX + (float) Math.cos(t0) * spotR, spotY + (float) Math.sin(t0) * spotR, 0, eyeRing);
            }
        } else {
            // a single light vein running from the root out toward the tip
            int vein = FxRender.lighten(color(seed, 0.9f), 0.5f);
            // The vein starts at the wing root (0, 0), not at the lobe centre, and ends at 90% of
            // the horizontal radius.
            FxRender.strokeXY(out, pose, 0f, 0f, cx + a * 0.9f * cosT, cy + a * 0.9f * sinT, 0.012f, vein, FxRender.fade(vein, 0.2f));
        }
    }
}
