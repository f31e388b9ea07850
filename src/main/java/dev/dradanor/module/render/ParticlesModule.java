package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class ParticlesModule extends Module {

    public ParticlesModule() {
        super("Particles", "Changes how many particles you see", Category.COSMETIC);
    }
}
