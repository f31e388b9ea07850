/*
 * Gives sky effects shared helpers for whether to draw, where to draw and how to draw. hasSky,
 * clearWeather and night return factors that subclasses multiply into their alpha. Their
 * brightness therefore follows the dimension, the rain and the time of day. direction turns a
 * bearing and an elevation into a vector, and skyDistance says how far out along it to go. sprite
 * takes both and emits one textured quad that faces the camera, so a subclass only has to supply
 * angles, a size and a colour.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.util.FxRender;

import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

/**
 * An effect drawn on the sky or in the air round you. Sky things are placed by compass bearing
 * and elevation on a dome round the camera, far enough out to sit behind every loaded block.
 */
public abstract class SkyFxModule extends FxModule {

    protected SkyFxModule(String name, String description) {
        super(name, description, Category.SKY);
    }

    /** A sky texture, {@code dradanor:textures/sky/<name>.png}. */
    protected static Identifier texture(String name) {
        // Builds the id from the dradanor namespace and a path under textures/sky.
        return Identifier.fromNamespaceAndPath("dradanor", "textures/sky/" + name + ".png");
    }

    /** Whether this dimension has a sky at all; the Nether and the End don't. */
    protected boolean hasSky() {
        // Goes by whether the dimension type has sky light.
        return mc.level.dimensionType().hasSkyLight();
    }

    /** 1 under a clear sky, falling to 0 in full rain, as the game's own stars do. */
    protected float clearWeather() {
        // The rain level is read with the partial tick, so the fade is smooth between ticks rather
        // than stepping once per tick.
        return 1f - mc.level.getRainLevel(tickDelta());
    }

    /**
     * 0 by day, 1 by night. It eases in while the sun sinks below the horizon and out again at
     * dawn.
     */
    protected float night() {
        // A quarter into the day is noon. The sun's height runs from 1 at noon to -1 at midnight,
        // and is 0 at dawn (day time 0) and at dusk (12000).
        double day = Math.floorMod(mc.level.getDayTime(), 24000L) / 24000.0;
        double sun = Math.cos((day - 0.25) * Math.PI * 2);
        // None while the sun stands above 0.15, full once it is below -0.2.
        float t = (float) Math.clamp((0.15 - sun) / 0.35, 0, 1);
        // A smoothstep: t of 0.43 becomes about 0.39, and the ends ease in and out instead of
        // starting or stopping sharply.
        return t * t * (3 - 2 * t);
    }

    /**
     * How far out sky things are drawn: twice the render distance, behind every loaded block and
     * still well inside the far clipping plane, which sits at four times it.
     */
    protected float skyDistance() {
        // The render distance is in chunks of 16 blocks, so 12 chunks gives 384 blocks. The floor
        // of 64 only applies to the smallest render distances.
        return Math.max(64, mc.options.getEffectiveRenderDistance() * 16 * 2);
    }

    /**
     * The unit vector toward a compass bearing (0 north, 90 east) at an elevation above the
     * horizon, both in degrees; negative elevations are below it. A new vector each call.
     */
    protected static Vector3f direction(double azimuth, double elevation) {
        // For example, bearing 90 at elevation 0 gives (1, 0, 0), and elevation 90 gives straight
        // up whatever the bearing.
        double az = Math.toRadians(azimuth);
        double el = Math.toRadians(elevation);
        // North is -z and east is +x.
        return new Vector3f((float) (Math.sin(az) * Math.cos(el)), (float) Math.sin(el),
                (float) (-Math.cos(az) * Math.cos(el)));
    }

    /**
     * A textured square on the sky, facing the camera, with its top toward the zenith and then
     * turned by {@code roll} radians.
     *
     * @param direction where it is, need not be unit length
     * @param radius    its half-width for a direction one unit long, so it keeps its apparent
     *                  size at any distance
     */
    protected void sprite(Render3DEvent event, VertexConsumer consumer, Vector3f direction, float distance,
                          float radius, float roll, int argb) {
        // Copied first, so the caller's vector is left unchanged.
        Vector3f forward = new Vector3f(direction).normalize();
        // Right and up round the direction; straight up falls back to the x axis.
        Vector3f right = new Vector3f(forward).cross(0, 1, 0);
        // A squared length under 1e-4 means forward is within about 0.01 of vertical, where the
        // cross product has no usable direction.
        if (right.lengthSquared() < 1.0E-4f) right.set(1, 0, 0);
        right.normalize();
        // Perpendicular to both right and forward, on the zenith side, so the top of the texture
        // faces up the sky.
        Vector3f up = new Vector3f(right).cross(forward).normalize();

        float cos = (float) Math.cos(roll), sin = (float) Math.sin(roll);
        // Scaling by the distance keeps the angular size fixed: a radius of 0.02 at 384 blocks
        // gives a half-width of 7.68 blocks.
        float half = radius * distance;
        // The right and up axes are turned by roll within the sprite's plane; a roll of 0 leaves
        // them as they are.
        Vector3f across = new Vector3f(right).mul(cos).fma(sin, up).mul(half);
        Vector3f upward = new Vector3f(up).mul(cos).fma(-sin, right).mul(half);
        // This scales forward in place, so it is no longer unit length, but it is not used again.
        Vector3f center = forward.mul(distance);

        PoseStack.Pose pose = event.matrices().last();
        // Bottom left, bottom right, top right, top left: counter-clockwise seen from the camera.
        // The texture's v is 1 at the bottom.
        corner(consumer, pose, center, across, upward, -1, -1, 0, 1, argb);
        corner(consumer, pose, center, across, upward, 1, -1, 1, 1, argb);
        corner(consumer, pose, center, across, upward, 1, 1, 1, 0, argb);
        corner(consumer, pose, center, across, upward, -1, 1, 0, 0, argb);
    }

    /**
     * Each corner is the centre plus side times across plus height times upward, with side and
     * height each -1 or 1.
     */
    private static void corner(VertexConsumer consumer, PoseStack.Pose pose, Vector3f center, Vector3f across,
                               Vector3f upward, int side, int height, float u, float v, int argb) {
        FxRender.textured(consumer, pose,
                center.x + across.x * side + upward.x * height,
                center.y + across.y * side + upward.y * height,
                center.z + across.z * side + upward.z * height,
                u, v, argb);
    }
}
