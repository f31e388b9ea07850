/*
 * Records where each wearer stood once per tick and draws a glowing band through those points.
 * onTick is the only writer of the shared paths map: it pushes each wearer's position onto the
 * front of their deque, trims the deque to Length and forgets players who are no longer wearers.
 * onRender3D only reads the map and skips a wearer who has no recorded point yet. Each segment
 * joins one point to the next as a quad between two heights. Colour moves along the palette and
 * alpha falls from the head toward the tail.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A glowing ribbon hung along the path the wearer just walked, at waist height, fading out
 * toward its tail.
 */
public class RibbonTrailModule extends PlayerFxModule {

    private final NumberSetting length = add(new NumberSetting("Length", "How many ticks of the path the ribbon follows", 20, 4, 60, 1));
    private final NumberSetting height = add(new NumberSetting("Height", "How high the ribbon's middle is", 0.9, 0.1, 2.0, 0.05));
    private final NumberSetting width = add(new NumberSetting("Width", "How tall the ribbon is", 0.35, 0.05, 1.0, 0.05));
    private final Palette palette = palette(0xFFFF77C8, 0xFF8AB8FF);
    private final EnumSetting<ShowOn> showOn = showOnSetting();

    /** Each wearer's positions by id, newest first, one a tick. */
    private final Map<Integer, Deque<Vec3>> paths = new HashMap<>();

    public RibbonTrailModule() {
        super("Ribbon Trail", "A ribbon trailing behind the wearer");
    }

    @Override
    protected void onDisable() {
        // Without this, turning the module back on would join the player's current spot to a path
        // recorded long ago.
        paths.clear();
    }

    @Override
    public void onTick() {
        Set<Integer> seen = new HashSet<>();
        for (Player player : wearers(true)) {
            // Paths are keyed by entity id, so a wearer keeps their path across ticks for as long
            // as the id stays the same.
            Deque<Vec3> path = paths.computeIfAbsent(player.getId(), id -> new ArrayDeque<>());
            path.addFirst(player.position());
            while (path.size() > length.getInt()) path.removeLast();
            seen.add(player.getId());
        }
        // Players no longer worn on are forgotten.
        paths.keySet().retainAll(seen);
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        // Every vertex below is given relative to the camera, so the camera position is subtracted
        // from each point.
        Vec3 cam = event.camera().pos;
        PoseStack.Pose pose = event.matrices().last();
        VertexConsumer light = FxRender.quads(event, true, false);
        // With the defaults, a height of 0.9 and a width of 0.35 put the band from 0.725 to 1.075
        // above the feet.
        float bottom = height.getFloat() - width.getFloat() / 2;
        float top = height.getFloat() + width.getFloat() / 2;

        for (Player player : wearers(true)) {
            Deque<Vec3> path = paths.get(player.getId());
            if (path == null || path.isEmpty()) continue;
            // The head follows the player smoothly between ticks; each segment joins the point
            // before to the next one along the path.
            Vec3 a = player.getPosition(tickDelta()).subtract(cam);
            int c0 = FxRender.fade(palette.at(0), 1);
            int i = 0;
            for (Vec3 point : path) {
                // With 4 points, t1 runs 0.25, 0.5, 0.75, 1.0, so the last point has alpha 0 and
                // the tail fades out completely.
                float t1 = ++i / (float) path.size();
                Vec3 b = point.subtract(cam);
                int c1 = FxRender.fade(palette.at(t1), 1 - t1);
                // Bottom at the near end, bottom at the far end, top at the far end, top at the
                // near end: one flat quad between the two points.
                FxRender.quad(light, pose,
                        (float) a.x, (float) a.y + bottom, (float) a.z, c0,
                        (float) b.x, (float) b.y + bottom, (float) b.z, c1,
                        (float) b.x, (float) b.y + top, (float) b.z, c1,
                        (float) a.x, (float) a.y + top, (float) a.z, c0);
                // The far edge becomes the next near edge, so neighbouring quads share their
                // corners and colours with no gaps or seams.
                a = b;
                c0 = c1;
            }
        }
    }
}
