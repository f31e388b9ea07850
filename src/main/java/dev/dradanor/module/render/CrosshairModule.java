/*
 * Draws, during 2D rendering, a crosshair of four filled rectangles around a centre square, plus
 * the square itself when Dot is on. The HUD checks replacesVanilla to leave out the game's own
 * crosshair. Nothing is drawn while the HUD is hidden or outside first person.
 */
package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.Mc;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Draws its own crosshair, four arms round a gap and an optional dot, in place of the game's. */
public class CrosshairModule extends Module {

    private final NumberSetting length = add(new NumberSetting("Length", "Length of each arm in pixels", 4, 1, 20, 1));
    private final NumberSetting gap = add(new NumberSetting("Gap", "Space between the middle and the arms", 2, 0, 20, 1));
    private final NumberSetting thickness = add(new NumberSetting("Thickness", "Width of the arms", 1, 1, 6, 1));
    private final BoolSetting dot = add(new BoolSetting("Dot", "A dot in the middle", false));
    private final ColorSetting color = add(new ColorSetting("Color", "Crosshair colour", 0xFFFF77C8));

    public CrosshairModule() {
        super("Crosshair", "Draws your own crosshair", Category.COSMETIC);
    }

    /** Whether the game's own crosshair is left out (read by the HUD through a mixin). */
    public boolean replacesVanilla() {
        // Tied only to the enabled state, so it holds even where onRender2D draws nothing.
        return isEnabled();
    }

    @Override
    public void onRender2D(GuiGraphicsExtractor context, float tickDelta) {
        // Where the game shows its crosshair: first person, HUD shown.
        if (Mc.hudHidden() || !mc.options.getCameraType().isFirstPerson()) return;
        int t = thickness.getInt();
        // The middle square runs from x1 to x2 (and y1 to y2); the arms start gap pixels out.
        int x1 = context.guiWidth() / 2 - t / 2, x2 = x1 + t;
        int y1 = context.guiHeight() / 2 - t / 2, y2 = y1 + t;
        int g = gap.getInt(), l = length.getInt(), c = color.get();
        // The left arm ends gap pixels short of the square and is length pixels long; x1 159, g 2
        // and l 4 fill x 153 to 157. The next three lines mirror it right, up and down.
        context.fill(x1 - g - l, y1, x1 - g, y2, c);
        context.fill(x2 + g, y1, x2 + g + l, y2, c);
        context.fill(x1, y1 - g - l, x2, y1 - g, c);
        context.fill(x1, y2 + g, x2, y2 + g + l, c);
        // The dot is exactly the centre square, t by t pixels.
        if (dot.get()) context.fill(x1, y1, x2, y2, c);
    }
}
