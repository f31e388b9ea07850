package dev.dradanor.module.hud;

import dev.dradanor.util.ColorUtil;

/** How an HUD element gets its colours — pastel drift, a hue rainbow, or one it's given. */
public enum HudColors {
    PASTEL, RAINBOW, STATIC;

    /**
     * The colour for element {@code index}. {@code index} is what spaces them out.
     * {@code fixed} only matters for {@code STATIC}.
     */
    public int at(int index, float speed, int fixed) {
        return switch (this) {
            case PASTEL -> ColorUtil.pastel(index, speed);
            case RAINBOW -> ColorUtil.rainbow(index, speed);
            // Forces the top byte to 0xFF, so a STATIC colour is always fully opaque whatever
            // alpha fixed carries.
            case STATIC -> 0xFF000000 | fixed;
        };
    }
}
