/*
 * Spawns short-lived sprites around each player returned by wearers(true) and draws them facing
 * the camera every render frame. Each call first measures the time since the previous frame and
 * drops expired particles. It then turns the per-second rate into a whole number of spawns per
 * wearer, carrying the remainder in owed. Finally it draws every live particle, working out its
 * position from the stored start, drift and age rather than moving it step by step. The list,
 * timestamp and remainder persist between frames, and onDisable clears the list and timestamp.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Hearts, petals or sparkles drifting up off yourself (and other cosmetic wearers), rendered
 * as billboarded sprites.
 */
public class AuraParticlesModule extends PlayerFxModule {

    public enum Kind {HEARTS, PETALS, SPARKLES, MOTES}

    private static final Identifier HEART = Identifier.fromNamespaceAndPath("dradanor", "textures/sky/heart.png");
    private static final Identifier PETAL = Identifier.fromNamespaceAndPath("dradanor", "textures/sky/petal.png");
    private static final Identifier SPARKLE = Identifier.fromNamespaceAndPath("dradanor", "textures/sky/sparkle.png");
    /**
     * Cap on live particles across all wearers together; once reached, spawning stops until old
     * ones expire.
     */
    private static final int MAX = 600;

    private final EnumSetting<Kind> kind = add(new EnumSetting<>("Kind", "Hearts, petals, sparkles or soft glowing motes", Kind.HEARTS));
    private final NumberSetting rate = add(new NumberSetting("Rate", "Particles a second", 8, 1, 60, 1));
    private final NumberSetting size = add(new NumberSetting("Size", "How big they are", 1.0, 0.3, 3.0, 0.05));
    private final NumberSetting radius = add(new NumberSetting("Radius", "How far round you they appear", 0.7, 0.2, 2.0, 0.05));
    private final NumberSetting life = add(new NumberSetting("Life", "Seconds each one lasts", 2.0, 0.5, 6.0, 0.1));
    private final BoolSetting onlyMoving = add(new BoolSetting("Only Moving", "Only while you're walking", false));
    private final Palette palette = palette(0xFFFF77C8, 0xFFFFB6E1);
    private final EnumSetting<ShowOn> showOn = showOnSetting();

    /**
     * Drift is 0.08 blocks a second outward along the spawn angle, rise is 0.35 to 0.7 a second,
     * phase (0 to 100) offsets sway and roll, and tint (0 to 1) picks the palette colour.
     */
    private record Particle(Vec3 start, double vx, double vz, float rise, long born, float phase, float tint) {}

    private final List<Particle> particles = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Zero means no frame has been seen yet, so the first frame after enabling gets a delta of 0
     * instead of a huge gap.
     */
    private long lastFrame;
    /**
     * Fractional spawns left over from earlier frames, so low rates still spawn at the right
     * average.
     */
    private float owed;

    public AuraParticlesModule() {
        super("Aura Particles", "Hearts, petals or sparkles rising round you");
    }

    @Override
    public String getInfo() {
        return kind.getDisplayName();
    }

    @Override
    protected void onDisable() {
        particles.clear();
        lastFrame = 0;
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        long now = System.nanoTime();
        // Capped at 0.1 s, so a 250 ms stall adds only 0.8 owed particles at rate 8 instead of a
        // burst.
        float delta = lastFrame == 0 ? 0 : Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        float tickDelta = tickDelta();

        long lifetime = (long) (life.get() * 1_000_000_000d);
        // Uses the current Life setting, so shortening it removes older particles straight away.
        particles.removeIf(particle -> now - particle.born > lifetime);

        // At rate 8 and 60 fps each frame adds about 0.133, so one spawn happens roughly every 7
        // to 8 frames; that count applies to each wearer.
        owed += delta * rate.getFloat();
        int spawn = (int) owed;
        owed -= spawn;

        for (Player player : wearers(true)) {
            // Horizontal speed squared under 0.002, about 0.045 blocks a tick, counts as standing
            // still.
            if (onlyMoving.get() && player.getDeltaMovement().horizontalDistanceSqr() < 0.002) continue;

            Vec3 feet = player.getPosition(tickDelta);
            for (int i = 0; i < spawn && particles.size() < MAX; i++) {
                // Spawn on a ring round the player, between half and all of the picked radius.
                double angle = random.nextDouble() * Math.PI * 2;
                double r = radius.get() * (0.5 + random.nextDouble() * 0.5);
                // Height is random between the feet and 80% of the bounding box height.
                Vec3 start = feet.add(Math.cos(angle) * r, random.nextDouble() * player.getBbHeight() * 0.8, Math.sin(angle) * r);
                particles.add(new Particle(
                        start,
                        Math.cos(angle) * 0.08,
                        Math.sin(angle) * 0.08,
                        0.35f + random.nextFloat() * 0.35f,
                        now,
                        random.nextFloat() * 100f,
                        random.nextFloat()));
            }
        }
        if (particles.isEmpty()) return;

        Identifier texture = switch (kind.get()) {
            case HEARTS -> HEART;
            case PETALS -> PETAL;
            case SPARKLES -> SPARKLE;
            case MOTES -> FxRender.GLOW;
        };
        // Sparkles and motes are drawn as light.
        boolean light = kind.is(Kind.SPARKLES) || kind.is(Kind.MOTES);
        VertexConsumer consumer = FxRender.textured(event, texture, light, false);
        // Positions are passed relative to the camera, as floats.
        Vec3 cam = event.camera().pos;
        float s = size.getFloat();

        for (Particle p : particles) {
            float age = (now - p.born) / 1_000_000_000f;
            // Particles older than Life were removed earlier in this call, so progress stays
            // within 0 to 1; alpha reaches full at 0.125 and is 0.5 at the halfway point.
            float progress = age / life.getFloat();
            // Fade in quickly, then out - so they pop into being rather than flicker on.
            float alpha = Math.min(1f, progress * 8f) * (1f - progress);

            // A gentle side-sway as they rise, perpendicular to their drift.
            double sway = Math.sin(age * 3 + p.phase) * 0.12;
            // The sway offset lies along (vz, -vx), at right angles to the drift, and reaches at
            // most 0.12 × 0.08 × 8 ≈ 0.077 blocks.
            double x = p.start.x + p.vx * age + sway * p.vz * 8;
            double y = p.start.y + p.rise * age;
            double z = p.start.z + p.vz * age - sway * p.vx * 8;

            // Grows from 60% to full size over the first fifth of its life; at Size 1 that is
            // 0.054 to 0.09.
            float radius = 0.09f * s * (0.6f + 0.4f * Math.min(1f, progress * 5f));
            // Petals tumble; the rest hold mostly still.
            float roll = kind.is(Kind.PETALS) ? age * 2f + p.phase : (float) Math.sin(age * 2f + p.phase) * 0.25f;

            FxRender.billboard(event, consumer,
                    (float) (x - cam.x), (float) (y - cam.y), (float) (z - cam.z),
                    radius, roll, FxRender.fade(palette.at(p.tint), alpha));
        }
    }
}
