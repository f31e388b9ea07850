/*
 * Draws floating lanterns whose every position is worked out again each frame from fixed random
 * seeds and the clock. Nothing per lantern is stored apart from the seeds. Horizontally they wrap
 * inside a square around the camera, so they always surround the viewer. Vertically they loop
 * through a climb of CLIMB blocks. Alpha combines the fades at the bottom and top of the climb,
 * the fade near the edge of the square, the night and weather factors from the sky base, and a
 * flicker. Each lantern is a soft wide halo with a small bright core on top of it.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Warm paper lanterns rising slowly round you into the night sky, flickering as they go. */
public class SkyLanternsModule extends SkyFxModule {

    /** How far the lanterns rise, from a little under the camera, before they start again. */
    private static final float CLIMB = 80;

    private final NumberSetting count = add(new NumberSetting("Count", "How many lanterns", 40, 5, 200, 5));
    private final NumberSetting radius = add(new NumberSetting("Radius", "How far round you they rise, in blocks", 40, 10, 96, 1));
    private final NumberSetting speed = add(new NumberSetting("Rise Speed", "How fast they rise, in blocks a second", 0.8, 0.1, 4.0, 0.05));
    private final NumberSetting size = add(new NumberSetting("Size", "How big they are", 1.0, 0.3, 3.0, 0.05));
    private final BoolSetting nightOnly = add(new BoolSetting("Night Only", "Only rise at night", true));
    private final Palette palette = palette(0xFFFFB347, 0xFFFF7A3D);
    /** Four values per lantern: x, z, height and a phase, each 0..1. */
    private float[] seeds = new float[0];

    public SkyLanternsModule() {
        super("Sky Lanterns", "Paper lanterns rising into the night sky");
    }

    private void ensureSeeds(int n) {
        // The fixed seed keeps the same lanterns every time; only a new Count re-rolls them.
        if (seeds.length == n * 4) return;
        // Starting from the same seed means a given Count always produces the same layout. Raising
        // Count keeps the earlier lanterns, because they are drawn first in the same order.
        Random random = new Random(2024);
        seeds = new float[n * 4];
        for (int i = 0; i < seeds.length; i++) seeds[i] = random.nextFloat();
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        if (!hasSky()) return;
        // Night Only takes the eased night factor from the sky base; with it off, only rain dims
        // the lanterns.
        float visible = (nightOnly.get() ? night() : 1f) * clearWeather();
        if (visible <= 0.01f) return;

        int n = count.getInt();
        ensureSeeds(n);
        Vec3 cam = event.camera().pos;
        float box = radius.getFloat();
        double time = time();
        float s = size.getFloat();
        // A single glow consumer serves both billboards of every lantern.
        VertexConsumer light = FxRender.textured(event, FxRender.GLOW, true, false);

        for (int i = 0; i < n; i++) {
            int o = i * 4;
            // The 0..1 seed is spread to 0..100 radians so the sway and flicker of different
            // lanterns are out of step.
            float phase = seeds[o + 3] * 100;
            // Spread over a box that wraps round the camera, drifting a little with the wind.
            double wx = seeds[o] * box * 2 + Math.sin(time * 0.1 + phase) * 3;
            double wz = seeds[o + 1] * box * 2 + time * 0.15;
            // Wraps into [-box, box) around the camera. With box 40 and an offset of 95, 95 mod 80
            // is 15, which gives -25.
            float rx = (float) (Mth.positiveModulo(wx - cam.x, box * 2) - box);
            float rz = (float) (Mth.positiveModulo(wz - cam.z, box * 2) - box);
            // Each climbs CLIMB blocks from 10 under the camera, then starts again at the bottom.
            float climbed = (float) Mth.positiveModulo(seeds[o + 2] * CLIMB + time * speed.get(), CLIMB);
            float ry = climbed - 10;

            // Fade in over the first 8 blocks and out over the last 20, and at the box's edge.
            float edge = Math.max(Math.abs(rx), Math.abs(rz));
            // Each factor is capped at 1. A lantern 4 blocks into its climb is at half alpha, as
            // is one 10 blocks from the top, or one 35 blocks out in a square of radius 40.
            float alpha = Math.min(1f, climbed / 8f) * Math.min(1f, (CLIMB - climbed) / 20f)
                    * Math.min(1f, (box - edge) / (box * 0.25f)) * visible;
            // A candle's flicker.
            alpha *= 0.8f + 0.2f * (float) Math.sin(time * 9 + phase);
            // Lanterns that are almost invisible are skipped rather than drawn.
            if (alpha <= 0.01f) continue;

            int color = palette.at(seeds[o + 3]);
            // The halo is 1.2 times Size across at 35% of the lantern's alpha.
            FxRender.billboard(event, light, rx, ry, rz, 1.2f * s, 0, FxRender.fade(color, alpha * 0.35f));
            // The core is 0.35 times Size, lightened halfway and drawn at the full alpha.
            FxRender.billboard(event, light, rx, ry, rz, 0.35f * s, 0, FxRender.fade(FxRender.lighten(color, 0.5f), alpha));
        }
    }
}
