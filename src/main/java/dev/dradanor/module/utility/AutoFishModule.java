package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class AutoFishModule extends Module {

    public AutoFishModule() {
        super("Auto Fish", "Reels in on a bite and casts again", Category.AUTO);
    }
}
