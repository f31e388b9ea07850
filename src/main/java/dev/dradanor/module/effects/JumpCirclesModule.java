/*
 * Each tick, the on-ground flag of every player returned by wearers(true) is compared with the
 * value stored on the previous tick, and a change records a Circle at that player's feet. Each 3D
 * frame then drops expired circles and draws the rest as expanding rings, placed relative to the
 * camera. The circles list is written by onTick and read and pruned by onRender3D. The grounded
 * map is replaced on every tick, so a player seen for the first time only sets a baseline and
 * cannot start a ripple.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Rings ripple outwards at the point you leave, and where you land. */
public class JumpCirclesModule extends PlayerFxModule {

    /**
     * Passed to FxRender.ring as the segment count for every ring or disc drawn.
     */
    private static final int SEGMENTS = 48;
    /**
     * Caps the list: adding a 65th circle drops the oldest one.
     */
    private static final int MAX_CIRCLES = 64;

    public enum Style { RING, DOUBLE, SHOCKWAVE }

    private final EnumSetting<Style> style = add(new EnumSetting<>("Style", "Ring: one ripple. Double: two, one after the other. Shockwave: a filled disc", Style.RING));
    private final BoolSetting onJump = add(new BoolSetting("On Jump", "When you jump", true));
    private final BoolSetting onLand = add(new BoolSetting("On Land", "When you land", false));
    private final NumberSetting radius = add(new NumberSetting("Radius", "How far the ripple spreads", 1.6, 0.4, 5.0, 0.05));
    private final NumberSetting duration = add(new NumberSetting("Duration", "Seconds each ripple lasts", 0.9, 0.2, 3.0, 0.05));
    private final NumberSetting width = add(new NumberSetting("Width", "How thick the ring is, as a share of its size", 0.18, 0.03, 0.6, 0.01));
    private final Palette palette = palette(0xFFFF77C8, 0xFF8AB8FF);
    private final EnumSetting<ShowOn> showOn = showOnSetting();

    /**
     * pos is the world position, lifted 0.02 above the feet; start is a System.nanoTime stamp that
     * render compares against.
     */
    private record Circle(Vec3 pos, long start) {}
    private final List<Circle> circles = new ArrayList<>();
    /**
     * Keyed by entity id; holds each player's onGround value from the last tick.
     */
    private final Map<Integer, Boolean> grounded = new HashMap<>();

    public JumpCirclesModule() {
        super("Jump Circles", "Rings ripple out where you jump and land");
    }

    @Override
    protected void onDisable() {
        // Both are cleared so that enabling the module again does not draw old rings or compare
        // against stale ground states.
        circles.clear();
        grounded.clear();
    }

    @Override
    public void onTick() {
        // Built fresh, so players missing this tick lose their entry when it replaces grounded.
        Map<Integer, Boolean> seen = new HashMap<>();
        for (Player player : wearers(true)) {
            boolean onGround = player.onGround();
            Boolean before = grounded.get(player.getId());
            // A null entry means a first sighting, so there is no transition yet; otherwise a
            // change in either direction qualifies.
            if (before != null && before != onGround) {
                // Leaving the ground counts as a jump only with upward speed above 0.1, so
                // dropping off a ledge makes neither a jump ring nor a landing ring.
                boolean jumped = !onGround && player.getDeltaMovement().y > 0.1;
                // onGround being true here means the change was a landing.
                if ((jumped && onJump.get()) || (onGround && onLand.get())) {
                    circles.add(new Circle(player.position().add(0, 0.02, 0), System.nanoTime()));
                    // The list is in insertion order, so index 0 is the oldest.
                    if (circles.size() > MAX_CIRCLES) circles.remove(0);
                }
            }
            seen.put(player.getId(), onGround);
        }
        grounded.clear();
        grounded.putAll(seen);
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        long now = System.nanoTime();
        // DOUBLE lives 1.3 times longer because its second ripple starts 0.3 of a duration late;
        // with 0.9 s, life is 1.17 s, exactly when the second ripple reaches progress 1.
        double life = duration.get() * (style.is(Style.DOUBLE) ? 1.3 : 1.0);
        circles.removeIf(circle -> (now - circle.start) / 1e9 > life);
        if (circles.isEmpty()) return;

        Vec3 cam = event.camera().pos;
        PoseStack matrices = event.matrices();
        VertexConsumer light = FxRender.quads(event, true, false);

        for (Circle circle : circles) {
            double age = (now - circle.start) / 1e9;
            matrices.pushPose();
            matrices.translate((float) (circle.pos.x - cam.x), (float) (circle.pos.y - cam.y), (float) (circle.pos.z - cam.z));
            // Progress is age divided by duration; for DOUBLE the second call is negative for the
            // first 0.3 of a duration, so ripple draws nothing then.
            ripple(light, matrices.last(), (float) (age / duration.get()));
            if (style.is(Style.DOUBLE)) ripple(light, matrices.last(), (float) ((age - duration.get() * 0.3) / duration.get()));
            matrices.popPose();
        }
    }

    private void ripple(VertexConsumer consumer, PoseStack.Pose pose, float progress) {
        // Only progress strictly between 0 and 1 is drawn.
        if (progress <= 0f || progress >= 1f) return;
        // Fast at first, then it drags out to nothing.
        float eased = 1f - (float) Math.pow(1f - progress, 3);
        // Example: at progress 0.5, eased is 1 − 0.125 = 0.875, so with radius 1.6 the outer edge
        // is at 1.4.
        float outer = radius.getFloat() * eased;
        // Opacity falls linearly, while the size follows the eased curve.
        float alpha = 1f - progress;

        if (style.is(Style.SHOCKWAVE)) {
            // The disc runs from the centre to the outer edge, at 0.08 of alpha inside and 0.7 at
            // the rim.
            FxRender.ring(consumer, pose, 0f, outer, 0f, SEGMENTS,
                (t, inner) -> FxRender.fade(palette.at(t), inner ? alpha * 0.08f : alpha * 0.7f));
            return;
        }
        // Example: outer 1.4 and width 0.18 give inner 1.148 and mid 1.274.
        float inner = outer * (1f - width.getFloat());
        float mid = (inner + outer) / 2f;
        // Two bands meet at mid with full alpha and fade to 0 at the inner and outer edges, so the
        // ring is brightest along its middle line.
        FxRender.ring(consumer, pose, inner, mid, 0f, SEGMENTS,
            (t, isInner) -> FxRender.fade(palette.at(t), isInner ? 0f : alpha));
        FxRender.ring(consumer, pose, mid, outer, 0f, SEGMENTS,
            (t, isInner) -> FxRender.fade(palette.at(t), isInner ? alpha : 0f));
    }
}
