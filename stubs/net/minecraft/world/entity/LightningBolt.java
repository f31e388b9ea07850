// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt: a lightning strike, possibly only for show.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Here no bolt burns or hurts anything, whether visual-only or not.
 */
public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    /** A visual-only bolt deals no damage and lights no fire. */
    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }
}
