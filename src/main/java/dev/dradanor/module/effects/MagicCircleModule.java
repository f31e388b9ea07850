/*
 * Draws a flat, turning summoning circle at each wearer's feet on every 3D render frame: a faint
 * filled disc, two thin rings, optional rune ticks between them, and a star whose points each
 * carry a small ring. onRender3D measures real frame time itself and eases a per-player visibility
 * value, kept in the shown map by entity id, that scales every colour's alpha. onDisable clears
 * that map and the frame clock, so after re-enabling, each wearer starts at zero visibility and
 * the first frame has a zero step. All colours come from the palette, sampled at fractions around
 * the circle so they drift over time.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class MagicCircleModule extends PlayerFxModule {

    private static final int SEGMENTS = 64;

    public enum Shape { PENTAGRAM, HEXAGRAM, OCTAGRAM, TRIANGLE }

    private final EnumSetting<Shape> shape = add(new EnumSetting<>("Shape", "The star inside the circle", Shape.PENTAGRAM));
    private final NumberSetting radius = add(new NumberSetting("Radius", "How wide the circle is", 1.2, 0.4, 4.0, 0.05));
    private final NumberSetting speed = add(new NumberSetting("Speed", "How fast it turns", 1.0, 0.0, 4.0, 0.05));
    private final NumberSetting opacity = add(new NumberSetting("Opacity", "How strong it shines", 0.85, 0.1, 1.0, 0.05));
    private final BoolSetting runes = add(new BoolSetting("Runes", "Rune marks between the rings", true));
    private final BoolSetting hideMoving = add(new BoolSetting("Hide When Moving", "Fade out while walking, so it only shows when you stand still", false));
    private final Palette palette = palette(0xFFFF77C8, 0xFFB98AFF);
    private final EnumSetting<ShowOn> showOn = showOnSetting();

    /**
     * Visibility from 0 to 1 per entity id; entries for ids the level no longer knows are dropped
     * at the end of each frame that has wearers.
     */
    private final Map<Integer, Float> shown = new HashMap<>();
    /**
     * nanoTime of the previous frame, with 0 meaning none yet, which makes the next delta 0.
     */
    private long lastFrame;

    public MagicCircleModule() {
        super("Magic Circle", "A glowing summoning circle under your feet");
    }

    @Override
    protected void onDisable() {
        shown.clear();
        lastFrame = 0;
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        List<Player> wearers = wearers(true);

        long now = System.nanoTime();
        // Seconds since the last frame, capped at 0.1 so a long pause can't jump the fade; e.g.
        // 16,000,000 ns gives 0.016.
        float delta = lastFrame == 0 ? 0 : Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;

        // The clock is updated before this return, so lastFrame stays current even while nobody
        // wears the effect.
        if (wearers.isEmpty()) return;
        float tickDelta = tickDelta();
        double time = time() * speed.get();
        Vec3 cam = event.camera().pos;
        PoseStack matrices = event.matrices();
        float r = radius.getFloat();
        // Brightness swings between 0.6 and 1.0 on the raw clock, not the Speed setting, so the
        // glow keeps pulsing at speed 0.
        float pulse = 0.8f + 0.2f * (float) Math.sin(time() * 2.5);
        VertexConsumer light = FxRender.quads(event, true, false);

        for (Player player : wearers) {
            // Squared horizontal motion above 0.003 counts as moving, roughly 0.055 blocks per
            // tick.
            boolean moving = player.getDeltaMovement().horizontalDistanceSqr() > 0.003;
            float target = hideMoving.get() && moving ? 0 : 1;
            // Ease each wearer's visibility toward the target at a fixed rate per second
            float visible = shown.getOrDefault(player.getId(), 0f);
            // Each step moves at most delta*3, so a full fade takes a third of a second; at delta
            // 0.016 it moves 0.048, and the min with the remaining gap stops it exactly on the
            // target.
            visible += Math.signum(target - visible) * Math.min(Math.abs(target - visible), delta * 3f);
            shown.put(player.getId(), visible);
            // A faded-out wearer is skipped but keeps its entry, so it can fade back in from
            // there.
            if (visible <= 0.01f) continue;
            float alpha = opacity.getFloat() * pulse * visible;

            Vec3 feet = player.getPosition(tickDelta);
            matrices.pushPose();
            // Positions are camera-relative, and the 0.02 lift keeps the flat quads off the ground
            // surface.
            matrices.translate((float) (feet.x - cam.x), (float) (feet.y - cam.y) + 0.02f, (float) (feet.z - cam.z));
            PoseStack.Pose pose = matrices.last();

            // Filled disc from the centre to r: vertices flagged inner get alpha factor 0.18 and
            // the others 0.05, so the disc thins toward its rim.
            FxRender.ring(light, pose, 0, r, 0, SEGMENTS, (t, inner) -> FxRender.fade(
                    palette.at(t), alpha * (inner ? 0.18f : 0.05f)));
            FxRender.ring(light, pose, r * 0.97f, r, 0, SEGMENTS, (t, inner) -> FxRender.fade(
                    palette.at(t), alpha));
            // Sampling half a palette cycle ahead makes this inner ring show, in gradient mode,
            // the opposite mix of the outer ring at the same angle.
            FxRender.ring(light, pose, r * 0.78f, r * 0.80f, 0, SEGMENTS, (t, inner) -> FxRender.fade(
                    palette.at(t + 0.5f), alpha));

            if (runes.get()) {
                int marks = 24;
                for (int i = 0; i < marks; i++) {
                    // Marks turn at 0.6 times the scaled time, while the star turns at -0.4, so
                    // the two rotate in opposite directions.
                    double a = time * 0.6 + Math.TAU * i / marks;
                    float ca = (float) Math.cos(a), sa = (float) Math.sin(a);
                    // Even marks start at 0.83r and odd ones at 0.87r, all ending at 0.94r, so
                    // alternate ticks are longer and all sit between the 0.80r and 0.97r rings.
                    float in = r * (i % 2 == 0 ? 0.83f : 0.87f), out = r * 0.94f;
                    int mark = FxRender.fade(palette.at((float) i / marks), alpha);
                    FxRender.strokeXZ(light, pose, ca * in, sa * in, ca * out, sa * out,
                            0, 0.025f * r, mark, mark);
                    // Every third mark gets a short cross-stroke of half-length 0.04r, along the
                    // tangent (-sa, ca) at the tick's midpoint.
                    if (i % 3 == 0) {
                        float mid = (in + out) / 2, len = 0.04f * r;
                        FxRender.strokeXZ(light, pose, ca * mid - sa * len, sa * mid + ca * len,
                                ca * mid + sa * len, sa * mid - ca * len, 0, 0.02f * r, mark, mark);
                    }
                }
            }

            int points = switch (shape.get()) {
                case PENTAGRAM -> 5;
                case HEXAGRAM -> 6;
                case OCTAGRAM -> 8;
                case TRIANGLE -> 3;
            };
            // Skip 2 links each point to the next but one: 5 points trace a pentagram, 6 two
            // overlapping triangles, and 8 two squares; the triangle links neighbours instead.
            int skip = shape.is(Shape.TRIANGLE) ? 1 : 2;
            // The star's points touch the inner ring, which spans 0.78r to 0.80r.
            float star = r * 0.78f;
            double turn = -time * 0.4;

            for (int i = 0; i < points; i++) {
                double a = turn + Math.TAU * i / points;
                double b = turn + Math.TAU * ((i + skip) % points) / points;
                float ax = (float) Math.cos(a) * star, az = (float) Math.sin(a) * star;
                float bx = (float) Math.cos(b) * star, bz = (float) Math.sin(b) * star;
                // Each edge blends from its start point's palette colour to its end point's
                // colour.
                FxRender.strokeXZ(light, pose, ax, az, bx, bz, 0, 0.03f * r,
                        FxRender.fade(palette.at((float) i / points), alpha),
                        FxRender.fade(palette.at((float) (i + skip) / points), alpha));
            }

            for (int i = 0; i < points; i++) {
                double a = turn + Math.TAU * i / points;
                // A nested pose moves the origin onto the star point so the small ring is centred
                // there; popPose restores the circle's pose for the next point.
                matrices.pushPose();
                matrices.translate((float) Math.cos(a) * star, 0, (float) Math.sin(a) * star);
                float dot = 0.07f * r;
                int mark = palette.at((float) i / points);
                FxRender.ring(light, matrices.last(), dot * 0.6f, dot, 0, 16, (t, inner) -> FxRender.fade(mark, alpha));
                matrices.popPose();
            }

            matrices.popPose();
        }

        // Drops visibility entries for entities the level no longer has, so the map doesn't keep
        // every player ever seen.
        shown.keySet().removeIf(id -> mc.level.getEntity(id) == null);
    }
}
