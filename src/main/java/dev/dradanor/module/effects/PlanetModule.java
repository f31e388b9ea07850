package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

/**
 * A planet drawn on the sky. It draws the atmosphere glow, the far half of its rings and
 * moons, then the body, then the near half of the rings and moons on top.
 */
public class PlanetModule extends SkyFxModule {
    public enum Style {
        CANDY("planet_candy", 0xFFFF9AD5),
        ICE("planet_ice", 0xFF9AD0FF),
        SUNSET("planet_sunset", 0xFFFFA070);

        private final Identifier texture;
        private final int atmosphere;

        Style(String path, int atmosphere) {
            this.texture = SkyFxModule.texture(path);
            this.atmosphere = atmosphere;
        }
    }

    private static final int RING_SEGMENTS = 96;

    private final EnumSetting<Style> style = add(new EnumSetting<>("Style", "Candy pink, icy blue or sunset orange", Style.CANDY));
    private final NumberSetting size = add(new NumberSetting("Size", "How big it looks, in degrees across", 14, 2, 50, 0.5));
    private final NumberSetting azimuth = add(new NumberSetting("Direction", "Compass bearing: 0 north, 90 east", 135, 0, 360, 5));
    private final NumberSetting elevation = add(new NumberSetting("Elevation", "How high in the sky, in degrees", 32, 0, 90, 1));
    private final BoolSetting rings = add(new BoolSetting("Rings", "Rings round the planet", true));
    private final NumberSetting ringOpen = add(new NumberSetting("Ring Tilt", "How open the rings look: 0 edge-on, 90 face-on", 22, 2, 90, 1)).visibleWhen(rings::get);
    private final ColorSetting ringColor = add(new ColorSetting("Ring Color", "Colour of the rings", 0xD0FFD8F0)).visibleWhen(rings::get);
    private final NumberSetting moons = add(new NumberSetting("Moons", "Small moons circling it", 2, 0, 6, 1));
    private final NumberSetting moonSpeed = add(new NumberSetting("Moon Speed", "How fast the moons go round", 1.0, 0, 5, 0.05)).visibleWhen(() -> moons.getInt() > 0);
    private final BoolSetting glow = add(new BoolSetting("Atmosphere", "A soft glow round the planet", true));

    public PlanetModule() {
        super("Planet", "A huge ringed planet in the sky");
    }

    @Override
    public String getInfo() {
        return style.getDisplayName();
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        if (!hasSky()) return;

        float visibility = clearWeather();
        float distance = skyDistance();
        Vector3f center = direction(azimuth.get(), elevation.get());
        // This is the half-width for a direction one unit long. For example, a size of 14 gives
        // tan(7°) ≈ 0.123.
        float radius = (float) Math.tan(Math.toRadians(size.get() / 2));

        // Sideways and up axes round the planet's direction; straight up falls back to the x axis.
        Vector3f across = new Vector3f(center).cross(0, 1, 0);
        // The cross product with straight up vanishes when the planet is overhead, at an elevation
        // of 90.
        if (across.lengthSquared() < 1.0E-4f) across.set(1, 0, 0);
        across.normalize();
        Vector3f up = new Vector3f(across).cross(center).normalize();

        // The same -18° roll is given to the body sprite below, so the rings and the texture stay
        // lined up.
        float tilt = (float) Math.toRadians(-18);
        // Both axes rolled by the planet's tilt.
        Vector3f viewRight = new Vector3f(across).mul((float) Math.cos(tilt)).add(new Vector3f(up).mul((float) Math.sin(tilt)));
        Vector3f viewUp = new Vector3f(up).mul((float) Math.cos(tilt)).sub(new Vector3f(across).mul((float) Math.sin(tilt)));

        // Second axis of the ring plane, tipped from the view direction towards the rolled
        // up axis by the ring tilt.
        double opening = Math.toRadians(ringOpen.get());
        Vector3f ringU = viewRight;
        // With an opening of 90 the rings lie along viewUp and look face-on. Near 0 they lie along
        // the view direction and look edge-on.
        Vector3f ringV = new Vector3f(center).mul((float) Math.cos(opening)).add(new Vector3f(viewUp).mul((float) Math.sin(opening)));

        Style planet = style.get();

        // Atmosphere, behind the body so only its rim shows.
        if (glow.get()) {
            sprite(event, FxRender.textured(event, FxRender.GLOW, true, false), center, distance, radius * 2.4f, 0,
                    FxRender.fade(planet.atmosphere, 0.55f * visibility));
        }

        if (rings.get()) {
            ring(event, center, ringU, ringV, radius, distance, true, visibility);
        }
        moons(event, center, ringU, ringV, radius, distance, true, visibility);

        // The body is drawn after the far rings and moons so that it covers them. The near halves
        // come after, on top.
        sprite(event, FxRender.textured(event, planet.texture, false, false), center, distance, radius, tilt,
                FxRender.fade(0xFFFFFFFF, visibility));

        if (rings.get()) {
            ring(event, center, ringU, ringV, radius, distance, false, visibility);
        }
        // Moons in front of the body.
        moons(event, center, ringU, ringV, radius, distance, false, visibility);
    }

    /**
     * Part of the ring, split by which side of the planet it's on: "behind" bands are drawn
     * under the body, the rest over it.
     */
    private void ring(Render3DEvent event, Vector3f center, Vector3f u, Vector3f v, float radius,
                      float distance, boolean behind, float visibility) {
        PoseStack.Pose pose = event.matrices().last();
        VertexConsumer vertices = FxRender.quads(event, false, false);
        // Each band holds its inner radius, its outer radius (both as multiples of the planet
        // radius) and its alpha.
        float[][] bands = {{1.35f, 1.7f, 0.75f}, {1.76f, 2.15f, 1.0f}, {2.22f, 2.4f, 0.5f}};
        int base = ringColor.get();

        for (int segment = 0; segment < RING_SEGMENTS; segment++) {
            // 96 segments makes 3.75° each.
            double angle = Math.PI * 2 * segment / RING_SEGMENTS;
            double next = Math.PI * 2 * (segment + 1) / RING_SEGMENTS;
            // Segments whose middle has a positive sine lie behind the body.
            boolean back = Math.sin((angle + next) / 2) > 0;
            // A positive sine pushes along ringV, which leans along the view direction, away from
            // the camera.
            if (back != behind) continue;

            for (float[] band : bands) {
                // Every three segments alternate between the base colour and a lighter tone.
                int color = FxRender.fade(segment % 6 < 3 ? base : FxRender.lighten(base, 0.15f), band[2] * visibility);
                Vector3f a = ringPoint(center, u, v, angle, radius * band[0], distance);
                Vector3f b = ringPoint(center, u, v, next, radius * band[0], distance);
                Vector3f c = ringPoint(center, u, v, next, radius * band[1], distance);
                Vector3f d = ringPoint(center, u, v, angle, radius * band[1], distance);
                FxRender.quad(vertices, pose,
                        a.x, a.y, a.z, color, b.x, b.y, b.z, color,
                        c.x, c.y, c.z, color, d.x, d.y, d.z, color);
            }
        }
    }

    private static Vector3f ringPoint(Vector3f center, Vector3f u, Vector3f v, double angle, float radius, float distance) {
        // The point is not normalised, so the ring stays flat in its plane before being scaled out
        // to the sky distance.
        return new Vector3f(u).mul((float) Math.cos(angle) * radius).add(new Vector3f(v).mul((float) Math.sin(angle) * radius)).add(center).mul(distance);
    }

    private void moons(Render3DEvent event, Vector3f center, Vector3f right, Vector3f up, float radius,
                       float distance, boolean behind, float visibility) {
        int count = moons.getInt();
        if (count == 0) return;

        // Moons always use the ice texture, whatever the style.
        VertexConsumer vertices = FxRender.textured(event, texture("planet_ice"), false, false);
        for (int i = 0; i < count; i++) {
            // Each moon's speed factor is 0.25 - 0.03i, which is still 0.10 for the sixth moon.
            // Offsets of 2.4 radians spread their start angles.
            double angle = time() * moonSpeed.get() * (0.25 - i * 0.03) + i * 2.4;
            boolean back = Math.sin(angle) > 0;
            if (back != behind) continue;

            // The orbits start at 2.9 times the radius, outside the outer ring edge of 2.4.
            float orbit = radius * (2.9f + i * 0.55f);
            // Each moon's orbit plane is tilted by a different amount.
            Vector3f normal = new Vector3f(right).cross(center);
            // The tilt is -0.15, 0, 0.15 and so on along the normal. Note that mul changes normal
            // in place.
            Vector3f planeUp = new Vector3f(up).add(normal.mul(0.15f * (i - 1)));
            Vector3f position = new Vector3f(right).mul((float) Math.cos(angle) * orbit)
                    .add(planeUp.mul((float) Math.sin(angle) * orbit)).add(center).normalize();

            // Moon sizes cycle through 0.16, 0.21 and 0.26 times the radius.
            float moonSize = radius * (0.16f + 0.05f * (i % 3));
            sprite(event, vertices, position, distance, moonSize, 0, FxRender.fade(0xFFD8D0E0, visibility));
        }
    }
}
