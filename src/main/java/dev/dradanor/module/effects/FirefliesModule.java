/*
 * Draws glowing points that wander near the ground in a square around the camera. Every position
 * is recomputed each frame from the time and fixed random seeds, so the only state is the seed
 * array. Positions wrap modulo the box width, so the swarm moves with the camera; they fade near
 * the box edge and scale by the night and clear-weather factors.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/** Fireflies drifting low over the ground around you, blinking out of phase. */
public class FirefliesModule extends SkyFxModule {

    private final NumberSetting count = add(new NumberSetting("Count", "How many fireflies", 120, 10, 600, 10));
    private final NumberSetting radius = add(new NumberSetting("Radius", "How far round you they fly, in blocks", 20.0, 6.0, 48.0, 1.0));
    private final NumberSetting size = add(new NumberSetting("Size", "How big their glow is", 1.6, 0.3, 4.0, 0.05));
    private final NumberSetting blink = add(new NumberSetting("Blink Speed", "How fast they blink", 1.0, 0.1, 4.0, 0.05));
    private final BoolSetting nightOnly = add(new BoolSetting("Night Only", "Only come out at night", true));
    private final Palette palette = palette(0xFFE2FF6A, 0xFFFF9AD5);
    /**
     * Five seeds per firefly: x, z, phase, and two rate factors; the fourth seed drives x drift
     * and blink, the fifth z drift and colour.
     */
    private float[] seeds = new float[0];

    public FirefliesModule() {
        super("Fireflies", "Blinking fireflies drift over the ground round you");
    }

    private void ensureSeeds(int n) {
        // Seeds are rebuilt only when Count changes; the fixed seed 512 gives the same layout
        // every time, and the first fireflies keep their seeds across counts.
        if (seeds.length == n * 5) return;
        Random random = new Random(512);
        seeds = new float[n * 5];
        for (int i = 0; i < seeds.length; i++) seeds[i] = random.nextFloat();
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        float visible = (nightOnly.get() ? night() : 1f) * clearWeather();
        // Skips all work when nearly invisible.
        if (visible <= 0.01f) return;

        int n = count.getInt();
        ensureSeeds(n);

        Vec3 cam = event.camera().pos;
        float box = radius.getFloat();
        float side = box * 2;
        double time = time();
        float s = size.getFloat();

        VertexConsumer light = FxRender.textured(event, FxRender.GLOW, true, false);

        for (int i = 0; i < n; i++) {
            int o = i * 5;
            float phase = seeds[o + 2] * 100;

            // Each firefly drifts on a few slow sine paths, wrapped into a box centred on the camera.
            double wx = seeds[o] * side
                    + Math.sin(time * 0.23 * (1 + seeds[o + 3]) + phase) * 2.5
                    + Math.cos(time * 0.11 + phase * 2f) * 1.5;
            double wz = seeds[o + 1] * side
                    + Math.cos(time * 0.19 * (1 + seeds[o + 4]) + phase) * 2.5
                    + Math.sin(time * 0.13 + phase * 3f) * 1.5;
            // positiveModulo wraps into [0, side) and subtracting box gives [-box, box); with box
            // 20, an offset of 47 becomes 7 - 20 = -13.
            float rx = (float) (Mth.positiveModulo(wx - cam.x, side) - box);
            float rz = (float) (Mth.positiveModulo(wz - cam.z, side) - box);

            // Hover a little above the ground surface.
            double x = cam.x + rx, z = cam.z + rz;
            // The MOTION_BLOCKING heightmap gives the top surface at this column.
            int ground = mc.level.getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(x), Mth.floor(z));
            // Hovers between 0.4 and 2.8 blocks above the surface.
            double y = ground + 0.4 + (Math.sin(time * 0.4 + phase) + 1.0) * 1.2;
            // Skip ones too far above or below the camera.
            if (Math.abs(y - cam.y) > box) continue;

            float edge = Math.max(Math.abs(rx), Math.abs(rz));
            // Fades across the outer quarter of the box; with box 20 and an edge distance of 17,
            // alpha is 3 / 5 = 0.6.
            float alpha = Math.min(1f, (box - edge) / (box * 0.25f)) * visible;

            // The blink: most of the cycle is dark.
            float pulse = (float) Math.pow(Math.max(0, Math.sin(time * blink.get() * (1.2 + seeds[o + 3]) + phase)), 3);
            // A floor of 0.15 keeps fireflies faintly visible between blinks.
            alpha *= 0.15f + 0.85f * pulse;
            if (alpha <= 0.01f) continue;

            int color = palette.at(seeds[o + 4]);
            float ry = (float) (y - cam.y);
            // Camera-relative coordinates: a wide faint glow, then a small bright core.
            FxRender.billboard(event, light, rx, ry, rz, 0.35f * s, 0, FxRender.fade(color, alpha * 0.45f));
            FxRender.billboard(event, light, rx, ry, rz, 0.07f * s, 0, FxRender.fade(FxRender.lighten(color, 0.6f), alpha));
        }
    }
}
