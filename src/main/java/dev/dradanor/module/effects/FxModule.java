package dev.dradanor.module.effects;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.Setting;

/**
 * Base for the visual-effects modules: a shared palette helper and an animation clock that runs
 * independently of the game.
 */
public abstract class FxModule extends Module {

    protected FxModule(String name, String description, Category category) {
        super(name, description, category);
    }

    /** Seconds since this class was loaded. */
    private static final long START = System.nanoTime();

    /**
     * Shared by every effect module, so animations stay in step. It keeps running while the game
     * is paused.
     */
    public static double time() {
        return (System.nanoTime() - START) / 1_000_000_000.0;
    }

    protected static float tickDelta() {
        return mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
    }

    /** Creates a two-colour palette for this module. */
    protected Palette palette(int defaultStart, int defaultEnd) {
        return Palette.create(this, defaultStart, defaultEnd);
    }

    /** Package-level access to {@code add} for helpers in this package. */
    <S extends Setting<?>> S addSetting(S setting) {
        return add(setting);
    }
}
