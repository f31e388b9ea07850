/*
 * Draws swirls as many small glow sprites placed on the sky dome, working in bearing and elevation
 * rather than in 3D. Each frame it seeds a new Random with the same value, so every swirl gets the
 * same centre each time. Each swirl has ARMS arms of POINTS sprites laid along a spiral out from
 * that centre. The whole spiral turns with time times Speed. Each angle is converted with
 * direction, and each sprite is drawn at skyDistance, smaller and fainter toward the tips.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.Random;

/**
 * Slowly turning swirls of light on the sky: each a pair of spiral arms of soft glows, thinning
 * and fading toward their tips.
 */
public class SkySwirlsModule extends SkyFxModule {

    private static final int ARMS = 2;
    /**
     * Forty glows per arm, so with two arms each swirl issues 80 sprite quads.
     */
    private static final int POINTS = 40;

    private final NumberSetting count = add(new NumberSetting("Count", "How many swirls", 3, 1, 8, 1));
    private final NumberSetting size = add(new NumberSetting("Size", "How wide each swirl is, in degrees", 18, 5, 45, 1));
    private final NumberSetting speed = add(new NumberSetting("Speed", "How fast they turn", 0.3, 0.0, 3.0, 0.05));
    private final NumberSetting brightness = add(new NumberSetting("Brightness", "How bright they shine", 0.8, 0.05, 1.5, 0.05));
    private final BoolSetting nightOnly = add(new BoolSetting("Night Only", "Fade out during the day", true));
    private final Palette palette = palette(0xFF8AB8FF, 0xFFFF77C8);

    public SkySwirlsModule() {
        super("Sky Swirls", "Slow swirls of light across the sky");
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        if (!hasSky()) return;
        // Brightness multiplies into the same factor as the night and weather fades, so a
        // Brightness above 1 can push alpha past 1.
        float visible = (nightOnly.get() ? night() : 1f) * clearWeather() * brightness.getFloat();
        if (visible <= 0.01f) return;

        float distance = skyDistance();
        // A Speed of 0 freezes the swirls in place.
        double time = time() * speed.get();
        VertexConsumer light = FxRender.textured(event, FxRender.GLOW, true, false);
        // The same places every time; Count only adds or removes swirls.
        Random random = new Random(77);

        for (int swirl = 0; swirl < count.getInt(); swirl++) {
            double azimuth = random.nextDouble() * 360;
            // Elevations fall between 25 and 70 degrees above the horizon.
            double elevation = 25 + random.nextDouble() * 45;
            // Across the sky is narrower toward the zenith, so bearings widen to match.
            double widen = 1 / Math.cos(Math.toRadians(elevation));
            // Every other swirl turns the other way.
            double spin = (swirl % 2 == 0 ? 1 : -1) * time;
            for (int arm = 0; arm < ARMS; arm++) {
                for (int i = 0; i < POINTS; i++) {
                    float along = i / (float) POINTS;
                    // Arms are set 2π / ARMS apart, half a turn with two arms. Along each arm the
                    // angle sweeps 3π, a turn and a half.
                    double angle = spin + arm * Math.PI * 2 / ARMS + along * Math.PI * 3;
                    // The distance from the centre grows from 0 to 39/40 of Size in degrees at the
                    // last glow.
                    double out = along * size.get();
                    double az = azimuth + out * Math.cos(angle) * widen;
                    double el = elevation + out * Math.sin(angle);
                    // Each swirl's colours are moved 0.3 further along the palette. Alpha falls
                    // linearly to 1/40 of visible at the tip.
                    int color = FxRender.fade(palette.at(along + swirl * 0.3f), (1 - along) * visible);
                    // The radius shrinks from 0.024 at the centre to 0.0045 at the last glow.
                    sprite(event, light, direction(az, el), distance, 0.02f * (1.2f - along), 0, color);
                }
            }
        }
    }
}
