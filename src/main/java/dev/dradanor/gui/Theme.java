/*
 * Static getters return the current theme values, read from the theme modules on every call
 * without caching, so a setting change shows on the next call. Each getter gets its module through
 * active, which returns null when the module registry is not set up yet or the module is absent or
 * disabled; the getter then returns its default. The boolean getters default to true in that case.
 */
package dev.dradanor.gui;

import dev.dradanor.DradaNor;
import dev.dradanor.module.Module;
import dev.dradanor.module.theme.BackgroundModule;
import dev.dradanor.module.theme.ColorsModule;
import dev.dradanor.module.theme.GlassModule;
import dev.dradanor.module.theme.ShineModule;

/**
 * Resolves the live theme colours. The Colors module owns the core palette,
 * while the surface settings live with the style modules they affect.
 * Every value falls back to a built-in default when its theme module is
 * missing or disabled.
 */
public final class Theme {
    private Theme() {
    }

    public static int accent() {
        ColorsModule colors = active(ColorsModule.class);
        return colors != null ? colors.accent() : ColorsModule.DEFAULT_ACCENT;
    }

    public static int text() {
        ColorsModule colors = active(ColorsModule.class);
        return colors != null ? colors.text() : ColorsModule.DEFAULT_TEXT;
    }

    public static int muted() {
        ColorsModule colors = active(ColorsModule.class);
        return colors != null ? colors.muted() : ColorsModule.DEFAULT_MUTED;
    }

    public static int panel() {
        GlassModule glass = active(GlassModule.class);
        return glass != null ? glass.panel() : GlassModule.DEFAULT_PANEL;
    }

    public static int list() {
        GlassModule glass = active(GlassModule.class);
        return glass != null ? glass.list() : GlassModule.DEFAULT_LIST;
    }

    public static int tooltip() {
        GlassModule glass = active(GlassModule.class);
        return glass != null ? glass.tooltip() : GlassModule.DEFAULT_TOOLTIP;
    }

    public static int roundness() {
        GlassModule glass = active(GlassModule.class);
        return glass != null ? glass.roundness() : GlassModule.DEFAULT_ROUNDNESS;
    }

    public static boolean shadow() {
        GlassModule glass = active(GlassModule.class);
        return glass == null || glass.shadow();
    }

    public static int highlight() {
        ShineModule shine = active(ShineModule.class);
        // Defaults to white as a bare RGB value, which Glass ORs under its own alpha byte.
        return shine != null ? shine.highlight() : 0xFFFFFF;
    }

    public static float rim() {
        ShineModule shine = active(ShineModule.class);
        // Defaults to full strength, which Glass stores in its keys as 100.
        return shine != null ? shine.rim() : 1.0F;
    }

    public static float sheen() {
        ShineModule shine = active(ShineModule.class);
        return shine != null ? shine.sheen() : 1.0F;
    }

    public static boolean blur() {
        BackgroundModule background = active(BackgroundModule.class);
        return background == null || background.blur();
    }

    public static int dim() {
        BackgroundModule background = active(BackgroundModule.class);
        return background != null ? background.dim() : BackgroundModule.DEFAULT_DIM;
    }

    /**
     * Disabled modules count as absent, so switching a theme module off restores every default it
     * controls.
     */
    private static <T extends Module> T active(Class<T> type) {
        // The module registry is null before the client has loaded its modules.
        if (DradaNor.getModules() == null) {
            return null;
        }
        T module = DradaNor.getModules().get(type);
        return module != null && module.isEnabled() ? module : null;
    }
}
