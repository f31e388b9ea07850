/*
 * The text hook asks shadow whether to draw a drop shadow. While the module is on the answer is
 * always false; otherwise the caller's request stands.
 */
package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

/** Text on screen is drawn without its drop shadow. */
public class CleanFontModule extends Module {

    public CleanFontModule() {
        super("Clean Font", "Draws text without its shadow", Category.COSMETIC);
    }

    /** Whether a text is drawn with a shadow, where the caller asked for {@code shadow}. */
    public boolean shadow(boolean shadow) {
        // Never turns on a shadow the caller did not ask for.
        return shadow && !isEnabled();
    }
}
