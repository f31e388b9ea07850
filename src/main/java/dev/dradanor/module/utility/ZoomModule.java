/*
 * Zooms by having modifyFov divide the incoming field of view by Factor while enabled, so 70
 * becomes 17.5 at the default of 4, and optionally turns on the smoothCamera option until the
 * module is disabled.
 */
package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;

/** Zooms the camera in by dividing the field of view while enabled. */
public class ZoomModule extends Module {

    private final NumberSetting factor = add(new NumberSetting("Factor", "How many times to zoom in", 4.0, 1.0, 20.0, 0.5));
    private final BoolSetting smoothCamera = add(new BoolSetting("Smooth Camera", "Use cinematic camera while zoomed", true));

    private boolean wasSmooth;

    public ZoomModule() {
        super("Zoom", "Zooms in", Category.WORLD);
    }

    @Override
    protected void onEnable() {
        // Saved before any change so that onDisable restores the player's own setting, even when
        // Smooth Camera left it untouched.
        wasSmooth = mc.options.smoothCamera;
        if (smoothCamera.get()) {
            mc.options.smoothCamera = true;
        }
    }

    @Override
    protected void onDisable() {
        mc.options.smoothCamera = wasSmooth;
    }

    public float modifyFov(float fov) {
        return isEnabled() ? fov / factor.getFloat() : fov;
    }
}
