/*
 * Draws every waypoint from DradaNor.getWaypoints().here() during 3D rendering as an optional
 * translucent beam from its block up to the level's maximum height, plus a name label. It also
 * adds waypoints through the same manager in two ways: a key press saves the player's block as a
 * numbered waypoint, and onTick saves a death waypoint once per death. The waypoint's death flag
 * picks which colour setting is used, and the module starts enabled.
 */
package dev.dradanor.module.utility;

import dev.dradanor.DradaNor;
import dev.dradanor.event.Render3DEvent;
import dev.dradanor.manager.WaypointManager;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.KeySetting;
import dev.dradanor.util.ChatUtil;
import dev.dradanor.util.RenderUtil;

import java.util.Locale;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the saved waypoints — a coloured beam column rising from each one and a floating name
 * label with the distance — and saves a waypoint where you stand when you die.
 */
public class WaypointsModule extends Module {

    /** Labels render no farther than this; beyond it the marker is pinned to a sphere of this radius. */
    private static final double LABEL_DISTANCE = 48.0;

    private final KeySetting addKey = add(new KeySetting("Add Key", "Press to save a waypoint where you stand", -1));
    private final BoolSetting deaths = add(new BoolSetting("Death Waypoints", "Save the spot where you last died", true));
    private final BoolSetting beam = add(new BoolSetting("Beam", "A column of light at each waypoint", true));
    private final BoolSetting distance = add(new BoolSetting("Distance", "Show how far away each waypoint is", true));
    private final ColorSetting color = add(new ColorSetting("Color", "Colour of your waypoints", 0xFFFF77C8));
    private final ColorSetting deathColor = add(new ColorSetting("Death Color", "Colour of the death waypoint", 0xFFFF4060));

    /**
     * The death state seen on the previous tick, so a death is recorded only on the first dying
     * tick.
     */
    private boolean wasDead;

    public WaypointsModule() {
        super("Waypoints", "Shows saved spots with a beam and label; saves where you died", Category.WORLD);
        setEnabled(true);
    }

    @Override
    public String getInfo() {
        return Integer.toString(DradaNor.getWaypoints().here().size());
    }

    @Override
    public void onKey(int key) {
        if (!addKey.is(key)) return;
        WaypointManager.Waypoint wp = DradaNor.getWaypoints().add(
                "Waypoint " + (DradaNor.getWaypoints().onThisWorld().size() + 1), mc.player.blockPosition(), false);
        ChatUtil.info("Saved waypoint \"" + wp.name() + "\" at " + ChatUtil.coords(wp.pos()));
    }

    @Override
    public void onTick() {
        boolean dead = mc.player.isDeadOrDying();
        // Only the alive-to-dead edge triggers this, so the several ticks spent dying add one
        // waypoint rather than one per tick.
        if (dead && !wasDead && deaths.get()) {
            DradaNor.getWaypoints().add("Death", mc.player.blockPosition(), true);
            ChatUtil.info("Saved where you died: " + ChatUtil.coords(mc.player.blockPosition()));
        }
        // Updated even when Death Waypoints is off, so turning it on while already dead saves
        // nothing until the next death.
        wasDead = dead;
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        Vec3 cam = event.camera().pos;

        for (WaypointManager.Waypoint wp : DradaNor.getWaypoints().here()) {
            int c = wp.death() ? deathColor.get() : color.get();
            Vec3 base = Vec3.atBottomCenterOf(wp.pos());

            if (beam.get()) {
                int top = mc.level.getMaxY();
                AABB column = new AABB(base.x - 0.12, base.y, base.z - 0.12, base.x + 0.12, top, base.z + 0.12);
                // Keeps the RGB and replaces alpha with 0x50 (80 of 255), so 0xFFFF77C8 becomes
                // 0x50FF77C8, a see-through column.
                RenderUtil.drawBox(event, column, (c & 0x00FFFFFF) | 0x50000000, 0, 1f);
            }

            Vec3 label = base.add(0, 2.0, 0);
            double dist = cam.distanceTo(label);
            // A label 100 blocks away is moved along the same line to 48 blocks from the camera,
            // so it keeps its direction but never sits farther out than that.
            if (dist > LABEL_DISTANCE) {
                label = cam.add(label.subtract(cam).normalize().scale(LABEL_DISTANCE));
            }
            // Grows by 0.045 per block so the text keeps a similar on-screen size; it is floored
            // at 0.6 below about 13.3 blocks and capped at 2.16 by the pinning above.
            float scale = (float) Math.max(0.6, cam.distanceTo(label) * 0.045);
            // The shown distance runs from the player to the waypoint's base, not from the camera,
            // rounded to whole metres with Locale.ROOT.
            String text = distance.get() ? String.format(Locale.ROOT, "%s (%.0fm)", wp.name(),
                    mc.player.position().distanceTo(base)) : wp.name();
            // Forces full opacity on the label whatever alpha the colour setting holds.
            RenderUtil.drawText(event, text, label, c | 0xFF000000, scale);
        }
    }
}
