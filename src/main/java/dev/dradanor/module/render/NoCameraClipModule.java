package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

/** The third-person camera keeps its distance instead of moving in front of blocks behind you. */
public class NoCameraClipModule extends Module {

    private final NumberSetting distance = add(new NumberSetting("Distance", "Camera distance in blocks; the game's is 4", 4, 1, 20, 0.5));

    public NoCameraClipModule() {
        super("No Camera Clip", "The third-person camera goes through blocks", Category.COSMETIC);
    }

    /** How far behind you the camera sits, in place of the game's distance {@code clipped} by blocks. */
    public float cameraDistance(float clipped) {
        return isEnabled() ? distance.getFloat() : clipped;
    }
}
