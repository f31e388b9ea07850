package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Glowing orbs swirl round whoever you're fighting. */
public class TargetSwirlModule extends TargetFxModule {

    public enum Mode { HELIX, TORNADO, ATOM, RINGS, SPIRITS }

    private final EnumSetting<Mode> mode = add(new EnumSetting<>("Mode",
            "Helix: a DNA spiral up and down. Tornado: a widening funnel. Atom: tilted orbits. Rings: stacked orbits. Spirits: wandering wisps",
            Mode.HELIX));
    private final NumberSetting strands = add(new NumberSetting("Strands", "How many orbs swirl", 3, 1, 8, 1));
    private final NumberSetting speed = add(new NumberSetting("Speed", "How fast they swirl", 1.0, 0.1, 4.0, 0.05));
    private final NumberSetting radius = add(new NumberSetting("Radius", "How far out from the body", 1.0, 0.4, 2.5, 0.05));
    private final NumberSetting trail = add(new NumberSetting("Trail", "Length of each tail", 18, 1, 50, 1));
    private final NumberSetting size = add(new NumberSetting("Size", "Size of each orb", 0.16, 0.03, 0.5, 0.01));
    private final BoolSetting glow = add(new BoolSetting("Glow", "A soft halo of light round each orb", true));

    private final Palette palette = palette(0xFFFF77C8, 0xFF8AB8FF);

    private final BoolSetting throughWalls = targetSettings();

    public TargetSwirlModule() {
        super("Target Swirl", "Glowing orbs swirl round whoever you're fighting");
    }

    @Override
    public String getInfo() {
        return mode.getDisplayName();
    }

    /** One orb of a trail, ready to be drawn once its whole frame's positions are known. */
    private record Orb(Vec3 pos, float size, int color, float alpha, boolean halo) {}

    @Override
    public void onRender3D(Render3DEvent event) {
        Map<LivingEntity, Float> targets = fadedTargets();
        if (targets.isEmpty()) {
            return;
        }

        float tickDelta = tickDelta();
        double now = time() * speed.get();
        int count = strands.getInt();
        int length = trail.getInt();
        double gap = 0.03;

        // Collect every orb first, then draw the cores and the halos in separate passes.
        List<Orb> orbs = new ArrayList<>();
        for (Map.Entry<LivingEntity, Float> entry : targets.entrySet()) {
            LivingEntity target = entry.getKey();
            float fade = ease(entry.getValue());
            Vec3 foot = target.getPosition(tickDelta);
            float height = target.getBbHeight();
            float r = (target.getBbWidth() * 0.5F + 0.35F) * radius.getFloat();

            for (int strand = 0; strand < count; strand++) {
                // Steps run from the oldest to the newest, so the orb itself (step 0) is added
                // last and drawn over its own tail.
                for (int step = length - 1; step >= 0; step--) {
                    // t == 0 is the orb itself; greater t trails behind it in time.
                    float t = (float) step / length;
                    // Each step samples the path 0.03 earlier in speed-scaled time. At Trail 18
                    // the tail spans 0.51, so it grows in space as Speed rises.
                    Vec3 rel = position(strand, count, now - step * gap, r, height);
                    if (rel == null) {
                        continue;
                    }
                    // Fade and shrink along the tail; tornado also pinches at top and bottom.
                    float alpha = fade * (float) Math.pow(1.0F - t, 1.4) * envelope(strand, count, now - step * gap);
                    if (alpha <= 0.01F) {
                        continue;
                    }
                    // This can exceed 1. For example, strand 7 of 8 near the tail gives about
                    // 0.875 + 0.33 ≈ 1.2.
                    int color = palette.at((float) strand / count + t * 0.35F);
                    // Size shrinks from 1.0 × Size at the head to about 0.35 × toward the tail
                    // end.
                    float s = size.getFloat() * (0.35F + 0.65F * (float) Math.pow(1.0F - t, 0.6));
                    // Every third step, the head included, also gets a halo.
                    orbs.add(new Orb(foot.add(rel), s, color, alpha, step % 3 == 0));
                }
            }
        }

        VertexConsumer core = FxRender.textured(event, FxRender.GLOW, false, throughWalls.get());
        for (Orb orb : orbs) {
            FxRender.glow(event, core, orb.pos, orb.size, FxRender.fade(orb.color, orb.alpha));
        }
        if (!glow.get()) {
            return;
        }
        VertexConsumer halo = FxRender.textured(event, FxRender.GLOW, true, throughWalls.get());
        for (Orb orb : orbs) {
            if (orb.halo) {
                FxRender.glow(event, halo, orb.pos, orb.size * 2.6F, FxRender.fade(orb.color, orb.alpha * 0.35F));
            }
        }
    }

    /** {@code time} may lag behind now to lay out a trail. */
    private Vec3 position(int strand, int strands, double time, float r, float height) {
        // Spreads strands evenly around the circle: 3 strands start at 0, 2π/3 and 4π/3.
        double base = Math.PI * 2.0 * strand / strands;
        return switch (mode.get()) {
            case HELIX -> {
                double angle = time * 2.4 + base;
                double y = height * (0.5 - 0.5 * Math.cos(time * 1.1));
                yield new Vec3(Math.cos(angle) * r, y, Math.sin(angle) * r);
            }
            case TORNADO -> {
                // Each orb climbs, widens, then pops back to the bottom and climbs again.
                double climb = frac(time * 0.35 + (double) strand / strands);
                double angle = time * 4.0 + base + climb * 6.0;
                // The funnel widens from 0.3 r at the bottom to 1.25 r at the top.
                double spread = r * (0.3 + 0.95 * climb);
                yield new Vec3(Math.cos(angle) * spread, climb * height * 1.15 - 0.05, Math.sin(angle) * spread);
            }
            case ATOM -> {
                // Electron-style orbits in tilted planes, spread round the body.
                double angle = time * 3.2 + base;
                double tilt = Math.toRadians(60);
                // Orbit planes are spread over half a turn around Y.
                double plane = base / 2.0;
                double x = Math.cos(angle) * r * 1.1;
                double z = Math.sin(angle) * r * 1.1;
                // Tilts the circle by 60°; y and z split the old z, so the radius stays r × 1.1.
                double y = z * Math.sin(tilt);
                z *= Math.cos(tilt);
                double rx = x * Math.cos(plane) - z * Math.sin(plane);
                double rz = x * Math.sin(plane) + z * Math.cos(plane);
                yield new Vec3(rx, height * 0.55 + y, rz);
            }
            case RINGS -> {
                // Each strand is its own ring at its own height, spinning the other way on odd ones.
                double angle = time * 3.0 * (strand % 2 == 0 ? 1 : -1) + strand * 1.3;
                // For example, 3 strands sit at 1/6, 1/2 and 5/6 of the height.
                double y = height * (strand + 0.5) / strands;
                yield new Vec3(Math.cos(angle) * r, y, Math.sin(angle) * r);
            }
            case SPIRITS -> {
                // Wandering wisps: each weaves at its own pace and height rather than keeping orbit.
                double angle = time * (1.4 + 0.3 * strand) + strand * 2.4;
                double spread = r * (0.8 + 0.3 * Math.sin(time * 1.7 + strand * 1.3));
                double y = height * (0.5 + 0.42 * Math.sin(time * 1.1 + strand * 2.1));
                yield new Vec3(Math.cos(angle) * spread, y, Math.sin(angle) * spread);
            }
        };
    }

    /** Tornado orbs fade in at the bottom of their climb and out at the top. */
    private float envelope(int strand, int strands, double time) {
        if (!mode.is(Mode.TORNADO)) {
            return 1.0F;
        }
        // Must match the TORNADO climb in position, or the fade drifts off the funnel.
        double climb = frac(time * 0.35 + (double) strand / strands);
        // 0 at the bottom and top of the climb and 1 halfway.
        return (float) Math.sin(Math.PI * climb);
    }

    private static double frac(double v) {
        // Result is always in [0, 1), even for negative v: frac(−0.25) is 0.75.
        return v - Math.floor(v);
    }
}
