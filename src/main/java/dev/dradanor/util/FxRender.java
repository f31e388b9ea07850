package dev.dradanor.util;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import dev.dradanor.event.Render3DEvent;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Drawing for the visual effects: buffers for the kinds of geometry they use, shape emitters
 * that write into those buffers, and colour helpers. Positions are relative to the camera, in
 * the world's axes, as the {@link Render3DEvent}'s pose stack is.
 */
public final class FxRender {

    private static final String NAMESPACE = "dradanor";

    /** A soft round glow: white, fading out from the middle. */
    public static final Identifier GLOW = Identifier.fromNamespaceAndPath(NAMESPACE, "textures/fx/glow.png");

    /** Colour of a ring vertex, from its place round the ring (0..1) and whether it is on the inner edge. */
    @FunctionalInterface
    public interface RingColor {
        int at(float t, boolean inner);
    }

    private enum Blend { TRANSLUCENT, LIGHT, OPAQUE }

    private record Key(String kind, Identifier texture, Blend blend, boolean throughWalls) {
    }

    private static final Map<Key, RenderType> TYPES = new ConcurrentHashMap<>();

    private FxRender() {
    }

    // ---- buffers ----

    /**
     * Untextured position-colour quads. {@code light} adds them onto what's behind (they glow);
     * {@code throughWalls} draws them over blocks.
     */
    public static VertexConsumer quads(Render3DEvent event, boolean light, boolean throughWalls) {
        return buffer(event, new Key("quads", null, light ? Blend.LIGHT : Blend.TRANSLUCENT, throughWalls));
    }

    /** Opaque untextured quads that hide what's behind them. */
    public static VertexConsumer solidQuads(Render3DEvent event) {
        return buffer(event, new Key("quads", null, Blend.OPAQUE, false));
    }

    /** Textured quads (vertices from {@link #textured(VertexConsumer, PoseStack.Pose, float, float, float, float, float, int)}), see-through as their texture and colour say. */
    public static VertexConsumer textured(Render3DEvent event, Identifier texture, boolean light, boolean throughWalls) {
        return buffer(event, new Key("textured", texture, light ? Blend.LIGHT : Blend.TRANSLUCENT, throughWalls));
    }

    /** Opaque textured quads. */
    public static VertexConsumer solid(Render3DEvent event, Identifier texture) {
        return buffer(event, new Key("textured", texture, Blend.OPAQUE, false));
    }

    /** Lines, hidden behind blocks. */
    public static VertexConsumer lines(Render3DEvent event) {
        return lines(event, false);
    }

    /** Lines, drawn over blocks with {@code throughWalls}. */
    static VertexConsumer lines(Render3DEvent event, boolean throughWalls) {
        return buffer(event, new Key("lines", null, Blend.TRANSLUCENT, throughWalls));
    }

    private static VertexConsumer buffer(Render3DEvent event, Key key) {
        return event.consumers().getBuffer(TYPES.computeIfAbsent(key, FxRender::create));
    }

    /** Builds the pipeline and render type for one kind of geometry. */
    private static RenderType create(Key key) {
        String name = key.kind() + "_" + key.blend().name().toLowerCase()
                + (key.throughWalls() ? "_xray" : "")
                + (key.texture() != null ? "_" + key.texture().getPath().replace('/', '_').replace(".png", "") : "");
        boolean lines = key.kind().equals("lines");
        String shader = lines ? "core/rendertype_lines"
                : key.texture() != null ? "core/position_tex_color" : "core/position_color";
        RenderPipeline.Builder pipeline = RenderPipeline.builder(RenderPipelines.MATRICES_FOG_SNIPPET)
                .withLocation(Identifier.fromNamespaceAndPath(NAMESPACE, "pipeline/fx_" + name))
                .withVertexShader(shader)
                .withFragmentShader(shader)
                .withCull(false)
                .withDepthTestFunction(key.throughWalls() ? DepthTestFunction.NO_DEPTH_TEST : DepthTestFunction.LEQUAL_DEPTH_TEST);
        if (lines) {
            pipeline.withVertexFormat(DefaultVertexFormat.POSITION_COLOR_NORMAL_LINE_WIDTH, VertexFormat.Mode.LINES);
        } else if (key.texture() != null) {
            pipeline.withVertexFormat(DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS);
            pipeline.withSampler("Sampler0");
        } else {
            pipeline.withVertexFormat(DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS);
        }
        switch (key.blend()) {
            case TRANSLUCENT -> pipeline.withBlend(BlendFunction.TRANSLUCENT).withDepthWrite(false);
            case LIGHT -> pipeline.withBlend(BlendFunction.LIGHTNING).withDepthWrite(false);
            case OPAQUE -> pipeline.withoutBlend().withDepthWrite(true);
        }
        RenderSetup.RenderSetupBuilder setup = RenderSetup.builder(pipeline.build());
        if (key.texture() != null) setup.withTexture("Sampler0", key.texture());
        if (key.blend() == Blend.TRANSLUCENT) setup.sortOnUpload();
        return RenderType.create(NAMESPACE + "_fx_" + name, setup.createRenderSetup());
    }

    // ---- emitters ----

    /** One quad; corners go in a, b, c, d order, each with its own colour. */
    public static void quad(VertexConsumer consumer, PoseStack.Pose pose,
                            float ax, float ay, float az, int ca,
                            float bx, float by, float bz, int cb,
                            float cx, float cy, float cz, int cc,
                            float dx, float dy, float dz, int cd) {
        consumer.addVertex(pose, ax, ay, az).setColor(ca);
        consumer.addVertex(pose, bx, by, bz).setColor(cb);
        consumer.addVertex(pose, cx, cy, cz).setColor(cc);
        consumer.addVertex(pose, dx, dy, dz).setColor(cd);
    }

    /** One triangle, written as a quad whose last corner repeats the third, so it fits quad buffers. */
    public static void triangle(VertexConsumer consumer, PoseStack.Pose pose,
                                float ax, float ay, float az, int ca,
                                float bx, float by, float bz, int cb,
                                float cx, float cy, float cz, int cc) {
        quad(consumer, pose, ax, ay, az, ca, bx, by, bz, cb, cx, cy, cz, cc, cx, cy, cz, cc);
    }

    /** One textured vertex; four make a quad. v = 1 is the bottom of the texture. */
    public static void textured(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z,
                                float u, float v, int argb) {
        consumer.addVertex(pose, x, y, z).setUv(u, v).setColor(argb);
    }

    /** One line segment {@code width} pixels wide, into a {@link #lines} buffer. */
    public static void line(VertexConsumer consumer, PoseStack.Pose pose,
                            float x1, float y1, float z1, float x2, float y2, float z2, int argb, float width) {
        float nx = x2 - x1, ny = y2 - y1, nz = z2 - z1;
        float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (length > 0) {
            nx /= length;
            ny /= length;
            nz /= length;
        } else {
            ny = 1;
        }
        consumer.addVertex(pose, x1, y1, z1).setColor(argb).setNormal(pose, nx, ny, nz).setLineWidth(width);
        consumer.addVertex(pose, x2, y2, z2).setColor(argb).setNormal(pose, nx, ny, nz).setLineWidth(width);
    }

    /**
     * A textured square facing the camera, centred at ({@code x}, {@code y}, {@code z}) relative
     * to the camera, {@code halfSize} from centre to edge and turned by {@code roll} radians.
     */
    public static void billboard(Render3DEvent event, VertexConsumer consumer, float x, float y, float z,
                                 float halfSize, float roll, int argb) {
        Quaternionf orientation = event.camera().orientation;
        Vector3f right = new Vector3f(1, 0, 0).rotate(orientation);
        Vector3f up = new Vector3f(0, 1, 0).rotate(orientation);
        float cos = (float) Math.cos(roll);
        float sin = (float) Math.sin(roll);
        // The rolled axes, scaled to the half size.
        Vector3f r = new Vector3f(right).mul(cos * halfSize).add(new Vector3f(up).mul(sin * halfSize));
        Vector3f u = new Vector3f(up).mul(cos * halfSize).sub(new Vector3f(right).mul(sin * halfSize));
        PoseStack.Pose pose = event.matrices().last();
        textured(consumer, pose, x - r.x - u.x, y - r.y - u.y, z - r.z - u.z, 0, 1, argb);
        textured(consumer, pose, x + r.x - u.x, y + r.y - u.y, z + r.z - u.z, 1, 1, argb);
        textured(consumer, pose, x + r.x + u.x, y + r.y + u.y, z + r.z + u.z, 1, 0, argb);
        textured(consumer, pose, x - r.x + u.x, y - r.y + u.y, z - r.z + u.z, 0, 0, argb);
    }

    /** A camera-facing glow sprite of radius {@code size} at a world position. */
    public static void glow(Render3DEvent event, VertexConsumer consumer, Vec3 worldPos, float size, int argb) {
        Vec3 camera = event.camera().pos;
        billboard(event, consumer, (float) (worldPos.x - camera.x), (float) (worldPos.y - camera.y),
                (float) (worldPos.z - camera.z), size, 0, argb);
    }

    /**
     * A flat ring in the pose's XZ plane at height {@code y}, from {@code innerRadius} to
     * {@code outerRadius}, in {@code segments} quads coloured by {@code color}.
     */
    public static void ring(VertexConsumer consumer, PoseStack.Pose pose, float innerRadius, float outerRadius,
                            float y, int segments, RingColor color) {
        for (int i = 0; i < segments; i++) {
            float t0 = i / (float) segments;
            float t1 = (i + 1) / (float) segments;
            float cos0 = (float) Math.cos(t0 * Math.PI * 2), sin0 = (float) Math.sin(t0 * Math.PI * 2);
            float cos1 = (float) Math.cos(t1 * Math.PI * 2), sin1 = (float) Math.sin(t1 * Math.PI * 2);
            quad(consumer, pose,
                    cos0 * innerRadius, y, sin0 * innerRadius, color.at(t0, true),
                    cos0 * outerRadius, y, sin0 * outerRadius, color.at(t0, false),
                    cos1 * outerRadius, y, sin1 * outerRadius, color.at(t1, false),
                    cos1 * innerRadius, y, sin1 * innerRadius, color.at(t1, true));
        }
    }

    /** A flat band {@code width} wide from (x1, z1) to (x2, z2) at height {@code y}, shaded c1 to c2. */
    public static void strokeXZ(VertexConsumer consumer, PoseStack.Pose pose, float x1, float z1, float x2, float z2,
                                float y, float width, int c1, int c2) {
        float dx = x2 - x1, dz = z2 - z1;
        float length = (float) Math.sqrt(dx * dx + dz * dz);
        if (length == 0) return;
        float px = -dz / length * width / 2, pz = dx / length * width / 2;
        quad(consumer, pose,
                x1 - px, y, z1 - pz, c1,
                x2 - px, y, z2 - pz, c2,
                x2 + px, y, z2 + pz, c2,
                x1 + px, y, z1 + pz, c1);
    }

    /** A flat band {@code width} wide from (x1, y1) to (x2, y2) in the pose's XY plane, shaded c1 to c2. */
    public static void strokeXY(VertexConsumer consumer, PoseStack.Pose pose, float x1, float y1, float x2, float y2,
                                float width, int c1, int c2) {
        float dx = x2 - x1, dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length == 0) return;
        float px = -dy / length * width / 2, py = dx / length * width / 2;
        quad(consumer, pose,
                x1 - px, y1 - py, 0, c1,
                x2 - px, y2 - py, 0, c2,
                x2 + px, y2 + py, 0, c2,
                x1 + px, y1 + py, 0, c1);
    }

    // ---- colours (ARGB) ----

    /** {@code argb} with its alpha multiplied by {@code factor} (clamped to 0..1). */
    public static int fade(int argb, float factor) {
        float f = Math.max(0, Math.min(1, factor));
        int alpha = Math.round((argb >>> 24) * f);
        return alpha << 24 | (argb & 0x00FFFFFF);
    }

    /** The colour {@code t} (0..1) of the way from {@code a} to {@code b}, alpha included. */
    public static int mix(int a, int b, float t) {
        float f = Math.max(0, Math.min(1, t));
        int alpha = lerp(a >>> 24, b >>> 24, f);
        int red = lerp(a >> 16 & 0xFF, b >> 16 & 0xFF, f);
        int green = lerp(a >> 8 & 0xFF, b >> 8 & 0xFF, f);
        int blue = lerp(a & 0xFF, b & 0xFF, f);
        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    /** {@code argb} moved {@code amount} (0..1) of the way to white, keeping its alpha. */
    public static int lighten(int argb, float amount) {
        return (argb & 0xFF000000) | (mix(argb, 0xFFFFFFFF, amount) & 0x00FFFFFF);
    }

    /** {@code argb} moved {@code amount} (0..1) of the way to black, keeping its alpha. */
    public static int darken(int argb, float amount) {
        return (argb & 0xFF000000) | (mix(argb, 0xFF000000, amount) & 0x00FFFFFF);
    }

    /** {@code argb} fully opaque. */
    public static int opaque(int argb) {
        return argb | 0xFF000000;
    }

    private static int lerp(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }
}
