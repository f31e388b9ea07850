/*
 * Draws a fixed text one character at a time, so each letter takes its own colour from the chosen
 * HudColors mode at its index. width measures the text the same way, by adding up the width of
 * each letter, so the background box matches where draw places them. The constructor turns the
 * module on by default.
 */
package dev.dradanor.module.hud;

import dev.dradanor.gui.Glass;
import dev.dradanor.gui.Theme;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Just the client's name, coloured letter by letter. */
public class WatermarkModule extends HudElement {

    private final EnumSetting<HudColors> colors = add(new EnumSetting<>("Colors",
            "How the letters are coloured", HudColors.PASTEL));
    /**
     * Only shown, and only used, in the Static mode.
     */
    private final ColorSetting color = add(new ColorSetting("Color", "Colour for Static", 0xFFFF77C8))
            .visibleWhen(() -> colors.is(HudColors.STATIC));
    private final NumberSetting speed = add(new NumberSetting("Speed", "How fast the colours move", 2.0, 0.1, 10.0, 0.1))
            .visibleWhen(() -> !colors.is(HudColors.STATIC));
    private final BoolSetting background = add(new BoolSetting("Background", "A glass box behind it", false));

    public WatermarkModule() {
        super("Watermark", "The client name in the corner", 1, 1);
        setEnabled(true);
    }

    private String text() {
        return "dradanor v1.0.0";
    }

    @Override
    public int width(boolean editing) {
        // The 12 is a 6-pixel pad on each side, used only when the background is shown.
        return lettersWidth(text()) + (background.get() ? 12 : 0);
    }

    private int lettersWidth(String text) {
        int width = 0;
        // Summed per letter to match draw, which advances x by each single letter's width.
        for (int i = 0; i < text.length(); i++) width += mc.font.width(String.valueOf(text.charAt(i)));
        return width;
    }

    @Override
    public int height(boolean editing) {
        // The 8 is 4 pixels above and 4 below the text.
        return mc.font.lineHeight + (background.get() ? 8 : 0);
    }

    @Override
    protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
        int pad = background.get() ? 6 : 0;
        if (background.get())
            Glass.draw(context, left, top, left + width(editing), top + height(editing), 4, backgroundColor(Theme.list()), false);
        String text = text();
        int x = left + pad;
        for (int i = 0; i < text.length(); i++) {
            String letter = String.valueOf(text.charAt(i));
            context.text(mc.font, letter, x, top + (background.get() ? 4 : 0),
                    colors.get().at(i, speed.getFloat(), color.get()));
            x += mc.font.width(letter);
        }
    }
}
