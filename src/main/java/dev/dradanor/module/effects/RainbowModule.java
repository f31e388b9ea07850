/*
 * Each frame derives the bow's strength from opacity, rain and night, and builds two unit axes
 * square to a centre direction 6 degrees below the horizon. bow then lays radial bands of arc
 * quads on the sky sphere, using point to turn each angle pair into a position. The optional
 * second bow reuses the same axes and vertex consumer.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.awt.Color;

import org.joml.Vector3f;

/**
 * A rainbow, drawn as coloured bands on a circle round a point just below the horizon.
 */
public class RainbowModule extends SkyFxModule {
    public enum Colors { CLASSIC, PALETTE }

    private static final int ARC_SEGMENTS = 80;
    private static final int BANDS = 20;

    private final EnumSetting<Colors> colors = add(new EnumSetting<>("Colors", "Classic rainbow colours, or the palette below", Colors.CLASSIC));
    private final NumberSetting azimuth = add(new NumberSetting("Direction", "Compass bearing of its middle: 0 north, 90 east", 90, 0, 360, 5));
    private final NumberSetting size = add(new NumberSetting("Size", "Angle from its centre to the bow, in degrees", 42, 15, 70, 1));
    private final NumberSetting width = add(new NumberSetting("Width", "How wide the bow is, in degrees", 5, 1, 15, 0.5));
    private final NumberSetting opacity = add(new NumberSetting("Opacity", "How strong it is", 0.35, 0.05, 1.0, 0.05));
    private final BoolSetting second = add(new BoolSetting("Double", "A fainter second bow outside the first", true));
    private final BoolSetting rainOnly = add(new BoolSetting("After Rain", "Only show while it's raining or just stopped", false));
    private final Palette palette = palette(0xFFFF77C8, 0xFF8AB8FF);

    public RainbowModule() {
        super("Rainbow", "A rainbow across the sky");
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        if (!hasSky()) return;
        // Rain level counts only with After Rain on, so the bow fades as rain clears. When night()
        // is 1, the bow drops to 30%.
        float visible = opacity.getFloat() * (rainOnly.get() ? mc.level.getRainLevel(tickDelta()) : 1) * (1 - night() * 0.7f);
        if (visible <= 0.01f) return;

        Vector3f centre = direction(azimuth.get(), -6);
        // Axes of the plane the bow is drawn in, round its centre direction.
        Vector3f right = new Vector3f(centre).cross(0, 1, 0).normalize();
        Vector3f up = new Vector3f(right).cross(centre).normalize();
        if (up.y < 0) up.negate(); // Keep the second axis pointing upwards.

        VertexConsumer vertices = FxRender.quads(event, false, false);
        bow(event, vertices, centre, right, up, size.get(), width.get(), visible, false);

        if (second.get()) {
            // A wider, fainter second bow outside the first, with its colours reversed.
            bow(event, vertices, centre, right, up, size.get() * 1.24, width.get() * 1.6, visible * 0.45f, true);
        }
    }

    private void bow(Render3DEvent event, VertexConsumer vertices, Vector3f centre, Vector3f right, Vector3f up,
                     double radius, double width, float visible, boolean reversed) {
        PoseStack.Pose pose = event.matrices().last();
        float distance = skyDistance();

        for (int band = 0; band < BANDS; band++) {
            float fromPos = band / (float) BANDS;
            float toPos = (band + 1) / (float) BANDS;
            // Band edges are spread evenly across the width. With radius 42 and width 5, band 0
            // runs from 39.5 to 39.75 degrees and band 19 from 44.25 to 44.5 degrees.
            double fromRad = Math.toRadians(radius + width * (fromPos - 0.5));
            double toRad = Math.toRadians(radius + width * (toPos - 0.5));

            // Fade out towards the inner and outer edges of the bow.
            float fromAlpha = visible * (float) Math.sin(Math.PI * fromPos);
            // Weighting is zero at both edges and full at position 0.5.
            float toAlpha = visible * (float) Math.sin(Math.PI * toPos);
            // The colour runs across the bands, from the inside of the bow to the outside: violet
            // to red on the first bow, red to violet on the reversed second.
            int fromColor = colorAt(reversed ? 1 - fromPos : fromPos);
            int toColor = colorAt(reversed ? 1 - toPos : toPos);

            for (int segment = 0; segment < ARC_SEGMENTS; segment++) {
                // Spans -0.12 to pi + 0.12 radians, a little over half a circle, so both feet dip
                // below the line through the centre. Each of the 80 segments spans about 0.042
                // radians.
                double a = -0.12 + (Math.PI + 0.24) * segment / ARC_SEGMENTS;
                double b = -0.12 + (Math.PI + 0.24) * (segment + 1) / ARC_SEGMENTS;

                Vector3f p00 = point(centre, right, up, a, fromRad, distance);
                Vector3f p01 = point(centre, right, up, b, fromRad, distance);
                Vector3f p10 = point(centre, right, up, b, toRad, distance);
                Vector3f p11 = point(centre, right, up, a, toRad, distance);

                // Inner corners carry the inner edge's colour and alpha and outer corners the
                // outer edge's, so the colour blends across each band.
                FxRender.quad(vertices, pose,
                        p00.x, p00.y, p00.z, FxRender.fade(fromColor, fromAlpha),
                        p01.x, p01.y, p01.z, FxRender.fade(fromColor, fromAlpha),
                        p10.x, p10.y, p10.z, FxRender.fade(toColor, toAlpha),
                        p11.x, p11.y, p11.z, FxRender.fade(toColor, toAlpha));
            }
        }
    }

    private int colorAt(float position) {
        if (colors.is(Colors.PALETTE)) return palette.at(position);
        // Classic hue falls from 0.78 at position 0 to 0, red, at position 1.
        return 0xFF000000 | Color.HSBtoRGB((1.0f - position) * 0.78f, 0.75f, 1.0f);
    }

    private static Vector3f point(Vector3f centre, Vector3f right, Vector3f up, double around, double radius, float distance) {
        // Sets the angular distance from the centre: sin(radius) goes along the plane axes, with
        // around 0 as right and pi/2 as up, and cos(radius) along the centre, before scaling out
        // to the sky distance.
        float r = (float) Math.sin(radius);
        return new Vector3f(right).mul((float) Math.cos(around) * r)
                .add(new Vector3f(up).mul((float) Math.sin(around) * r))
                .add(new Vector3f(centre).mul((float) Math.cos(radius)))
                .mul(distance);
    }
}
