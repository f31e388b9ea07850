package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

/** Only Amount percent of the particles the game makes are shown, spread evenly (none at 0). */
public class ParticlesModule extends Module {

    private final NumberSetting amount = add(new NumberSetting("Amount", "Share of particles shown, in percent", 50, 0, 100, 5));

    /** Particles owed: grows by the share with each new one, and each shown one takes 1. */
    private double owed;

    public ParticlesModule() {
        super("Particles", "Changes how many particles you see", Category.COSMETIC);
    }

    /** Asked as the game adds a particle: whether it is kept. */
    public boolean keep() {
        if (!isEnabled()) return true;
        owed += amount.get() / 100.0;
        if (owed < 1) return false;
        owed -= 1;
        return true;
    }
}
