/*
 * Registers a world-category module whose info text is the rate from TickRate.getTps rounded to
 * one decimal place, so 19.96 shows as 20.0.
 */
package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.util.TickRate;

/** Scales client game speed to match server TPS. */
public class TpsSyncModule extends Module {

    public TpsSyncModule() {
        super("Tps Sync", "Matches your tick rate to the server's", Category.WORLD);
    }

    @Override
    public String getInfo() {
        return String.format("%.1f", TickRate.getTps());
    }
}
