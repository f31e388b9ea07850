package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

/** Shows the world at a time of day of your choice; the server's time goes on unchanged. */
public class TimeChangerModule extends Module {

    private final NumberSetting time = add(new NumberSetting("Time",
            "Time of day in ticks (6000 is noon, 18000 midnight)", 18000, 0, 24000, 100));

    public TimeChangerModule() {
        super("Time Changer", "Sets the time of day you see", Category.COSMETIC);
    }

    /** The day time the client sees, or -1 to leave it untouched. */
    public long getTimeOverride() {
        return isEnabled() ? time.getInt() : -1;
    }
}
