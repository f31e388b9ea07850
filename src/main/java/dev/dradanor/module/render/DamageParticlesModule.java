package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class DamageParticlesModule extends Module {

    public DamageParticlesModule() {
        super("Damage Particles", "Numbers where an entity lost health", Category.COSMETIC);
    }
}
