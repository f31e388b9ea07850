/*
 * Records the player's position each tick into a bounded queue and draws a line through
 * consecutive points each frame. onTick is the only writer: it empties the queue when the level
 * object changes, skips positions within a tenth of a block of the last kept point, and drops the
 * oldest points beyond Length. onRender3D only reads the queue in insertion order, so segments run
 * from oldest to newest. Disabling empties the path.
 */
package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.RenderUtil;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/** A line along the path your feet took, the last Length points of it. */
public class BreadcrumbsModule extends Module {

    /** A point is kept once you moved this far (squared) from the last one. */
    private static final double MIN_STEP_SQR = 0.01;

    private final NumberSetting length = add(new NumberSetting("Length", "Points kept, one a tick while you move", 300, 10, 2000, 10));
    private final NumberSetting width = add(new NumberSetting("Width", "Line width", 2, 0.5, 5, 0.5));
    private final ColorSetting color = add(new ColorSetting("Color", "Line colour", 0xFFFF77C8));

    /**
     * Oldest point first; onTick keeps it at most Length long.
     */
    private final Deque<Vec3> points = new ArrayDeque<>();
    /**
     * The level the points belong to, compared by identity; it starts null, so the first tick
     * always runs the clear, on an already empty queue.
     */
    private ClientLevel level;

    public BreadcrumbsModule() {
        super("Breadcrumbs", "Draws the path you walked", Category.COSMETIC);
    }

    @Override
    protected void onDisable() {
        points.clear();
    }

    @Override
    public void onTick() {
        // A path in another world would lead nowhere.
        if (mc.level != level) {
            points.clear();
            level = mc.level;
        }
        Vec3 pos = mc.player.position();
        // MIN_STEP_SQR of 0.01 is a distance of 0.1 blocks, so standing still adds nothing and
        // Length counts moves rather than ticks.
        if (!points.isEmpty() && points.getLast().distanceToSqr(pos) < MIN_STEP_SQR) return;
        // Trimming only runs after a point is added, so lowering Length while standing still
        // leaves the old points in place. The next move then trims several of them at once.
        points.addLast(pos);
        while (points.size() > length.getInt()) points.removeFirst();
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        // With fewer than two points nothing is drawn; each point after the first draws one
        // segment from its predecessor.
        Vec3 previous = null;
        for (Vec3 point : points) {
            if (previous != null) RenderUtil.drawLine(event, previous, point, color.get(), width.getFloat(), false);
            previous = point;
        }
    }
}
