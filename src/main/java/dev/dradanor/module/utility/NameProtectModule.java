package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.StringSetting;

/** Shows another name wherever your own would be drawn as text (read by the text drawing's mixin). */
public class NameProtectModule extends Module {

    private final StringSetting name = add(new StringSetting("Name", "The name shown instead of yours", "Me"));

    public NameProtectModule() {
        super("Name Protect", "Hides your name", Category.MISC);
    }

    /** {@code text} with your name swapped for the set one while enabled. */
    public String protect(String text) {
        String own = mc.getUser().getName();
        if (!isEnabled() || text == null || own.isEmpty()) return text;
        return text.replace(own, name.get());
    }
}
