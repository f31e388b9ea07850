package dev.dradanor.module.client;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class FakePlayerModule extends Module {

    public FakePlayerModule() {
        super("Fake Player", "A client-side copy of you in the world, for trying modules on", Category.MISC);
    }
}
