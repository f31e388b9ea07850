/*
 * Each frame rebuilds every particle's position from its stored seeds and the clock and wraps it
 * into a cube centred on the camera. It then fades the particle near the cube's faces, drops it if
 * its column is covered, and draws it either as a camera-facing billboard or as a quad spun about
 * its own axis. The seed array is the only state kept between frames, and ensureSeeds has to run
 * before the loop reads it.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.Random;

import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Falling sakura petals, hearts, snow or sparkles, drawn as textured sprites. Petals and
 * hearts tumble as they fall; snow and sparkles face the camera.
 *
 * Every particle lives inside a box round the camera which wraps as the camera moves, so
 * the field always surrounds you without keeping any particle state.
 */
public class PetalRainModule extends SkyFxModule {
    public enum Mode { SAKURA, HEARTS, SNOW, SPARKLES }

    private static final Identifier PETAL = texture("petal");
    private static final Identifier HEART = texture("heart");
    private static final Identifier SPARKLE = texture("sparkle");

    private final EnumSetting<Mode> mode = add(new EnumSetting<>("Mode", "Cherry blossom petals, hearts, snow or sparkles", Mode.SAKURA));
    private final NumberSetting amount = add(new NumberSetting("Amount", "How many are falling round you", 400, 50, 2000, 50));
    private final NumberSetting radius = add(new NumberSetting("Radius", "How far round you they fall, in blocks", 18, 6, 48, 1));
    private final NumberSetting fallSpeed = add(new NumberSetting("Fall Speed", "How fast they fall", 1.0, 0.1, 4.0, 0.05));
    private final NumberSetting size = add(new NumberSetting("Size", "How big each one is", 1.0, 0.3, 3.0, 0.05));
    private final BoolSetting outdoorsOnly = add(new BoolSetting("Outdoors Only", "Don't fall under roofs", true));
    private final Palette palette = palette(0xFFFFC2DD, 0xFFFF77C8);

    // Per particle: seven 0..1 seeds, drawn once and kept, at index * 7 + n.
    private float[] seeds = new float[0];

    public PetalRainModule() {
        super("Petal Rain", "Petals, hearts, snow or sparkles drift down round you");
    }

    @Override
    public String getInfo() {
        return mode.getDisplayName();
    }

    /**
     * Refills only when the amount changes. The fixed seed repeats the same float sequence every
     * time, so the first particles keep their seeds and only those past the old count are new or
     * dropped.
     */
    private void ensureSeeds(int amount) {
        if (seeds.length == amount * 7) return;
        Random random = new Random(99L);
        seeds = new float[amount * 7];
        for (int i = 0; i < seeds.length; i++) seeds[i] = random.nextFloat();
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        int count = amount.getInt();
        ensureSeeds(count);

        Vec3 camera = event.camera().pos;
        float box = radius.getFloat();
        float span = box * 2;
        double time = time();
        float sizeScale = size.getFloat();

        Identifier texture = switch (mode.get()) {
            case SAKURA -> PETAL;
            case HEARTS -> HEART;
            case SNOW -> FxRender.GLOW;
            case SPARKLES -> SPARKLE;
        };
        boolean tumbles = mode.is(Mode.SAKURA) || mode.is(Mode.HEARTS);
        VertexConsumer vertices = FxRender.textured(event, texture, mode.is(Mode.SPARKLES), false);
        PoseStack.Pose pose = event.matrices().last();

        Quaternionf spin = new Quaternionf();
        Vector3f corner = new Vector3f();

        for (int i = 0; i < count; i++) {
            int o = i * 7;
            // Scaled up to 0..100 so that the sway and spin of different particles run out of
            // step.
            float phase = seeds[o + 3] * 100;
            // Each particle's own factor runs from 0.7 to 1.3. Snow falls at 0.8 times the setting
            // and the rest at 1.4, so at Fall Speed 1 a petal falls at between 0.98 and 1.82
            // blocks per unit of time().
            float speed = fallSpeed.getFloat() * (0.7f + 0.6f * seeds[o + 6]) * (mode.is(Mode.SNOW) ? 0.8f : 1.4f);

            // World position before wrapping: x drifts steadily plus a 1.2-block sway, z only
            // sways, and y only falls.
            double wx = seeds[o] * span + time * 0.4 + Math.sin(time * 0.7 + phase) * 1.2;
            double wy = seeds[o + 1] * span - time * speed;
            double wz = seeds[o + 2] * span + Math.cos(time * 0.5 + phase) * 1.2;

            // Wraps each axis into [-box, box) round the camera. With box 18 (span 36), wx 10 and
            // camera x 50, (10 - 50) mod 36 is 32, so the particle sits 14 blocks east of the
            // camera. A particle that leaves through one face comes back through the opposite one.
            float dx = (float) (Mth.positiveModulo(wx - camera.x, span) - box);
            float dy = (float) (Mth.positiveModulo(wy - camera.y, span) - box);
            float dz = (float) (Mth.positiveModulo(wz - camera.z, span) - box);

            // Fade at the edge of the box instead of popping when the wrap fires.
            float near = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
            // Full strength in the inner three quarters of the box, ramping to zero at the faces.
            // With box 18, a particle 16 blocks out gets (18 - 16) / 4.5, about 0.44.
            float alpha = Math.min(1f, (box - near) / (box * 0.25f));
            if (alpha <= 0.01f) continue;

            // Skip the ones below the highest blocking block of their column.
            if (outdoorsOnly.get()) {
                int column = Mth.floor(camera.x + dx);
                int row = Mth.floor(camera.z + dz);
                // Hidden whenever the column's motion-blocking height is above the particle, which
                // covers roofs and anything below the terrain surface.
                if (mc.level.getHeight(Heightmap.Types.MOTION_BLOCKING, column, row) > camera.y + dy) {
                    continue;
                }
            }

            // Colour is picked by the same seed that sets fall speed and spin rate.
            int tint = FxRender.fade(palette.at(seeds[o + 6]), alpha);
            float scale = (mode.is(Mode.SNOW) ? 0.06f : 0.12f) * sizeScale;

            if (!tumbles) {
                FxRender.billboard(event, vertices, dx, dy, dz, scale, 0, tint);
                continue;
            }

            // Tumble on a seed-chosen axis.
            Vector3f axis = new Vector3f(seeds[o + 4] - 0.5f, 0.5f, seeds[o + 5] - 0.5f).normalize();
            // The axis always has y 0.5, so it is never horizontal. The spin runs at 1.5 to 3.5
            // radians per unit of time, offset by the phase.
            spin.identity().rotateAxis((float) (time * (1.5 + seeds[o + 6] * 2) + phase), axis);

            for (int corners = 0; corners < 4; corners++) {
                // Corners go round the square as (-,-), (+,-), (+,+), (-,+). Texture v runs
                // against y, so the image's top lands at +y.
                float cx = corners == 1 || corners == 2 ? scale : -scale;
                float cy = corners >= 2 ? scale : -scale;
                corner.set(cx, cy, 0).rotate(spin);
                FxRender.textured(vertices, pose, dx + corner.x, dy + corner.y, dz + corner.z,
                        corners == 1 || corners == 2 ? 1 : 0, corners >= 2 ? 0 : 1, tint);
            }
        }
    }
}
