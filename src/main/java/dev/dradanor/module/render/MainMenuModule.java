package dev.dradanor.module.render;

import dev.dradanor.gui.SwirlBackground;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** The title screen shows the client's swirl ({@link SwirlBackground}) in place of the panorama. */
public class MainMenuModule extends Module {

    private final NumberSetting speed = add(new NumberSetting("Speed", "How fast the swirl turns; 1 is its own pace", 1, 0, 5, 0.1));

    public MainMenuModule() {
        super("Main Menu", "The title screen's swirl background", Category.COSMETIC);
    }

    /** How fast the title screen's swirl turns; 1 is its own pace. */
    public float swirlSpeed() {
        return speed.getFloat();
    }

    /** Draws the swirl as the title screen's background while on; true when it did, so the panorama is skipped. */
    public boolean drawBackground(GuiGraphicsExtractor graphics) {
        if (!isEnabled()) return false;
        SwirlBackground.draw(graphics, graphics.guiWidth(), graphics.guiHeight());
        return true;
    }
}
