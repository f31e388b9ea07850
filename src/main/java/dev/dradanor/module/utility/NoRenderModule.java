package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;

/** Stops drawing what gets in the way of the view; each part is read by the mixin that draws it. */
public class NoRenderModule extends Module {

    private final BoolSetting fire = add(new BoolSetting("Fire", "No fire over the screen while burning", true));
    private final BoolSetting hurtCam = add(new BoolSetting("Hurt Cam", "No camera shake when hurt", true));
    private final BoolSetting totem = add(new BoolSetting("Totem", "No totem animation over the screen", false));

    public NoRenderModule() {
        super("No Render", "Stops drawing things in the way", Category.WORLD);
    }

    public boolean fire() {
        return isEnabled() && fire.get();
    }

    public boolean hurtCam() {
        return isEnabled() && hurtCam.get();
    }

    public boolean totem() {
        return isEnabled() && totem.get();
    }
}
