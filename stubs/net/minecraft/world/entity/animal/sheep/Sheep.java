// Stand-in for Minecraft's net.minecraft.world.entity.animal.sheep.Sheep: a sheep whose wool is sheared or not.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Sheep extends LivingEntity {
    private boolean sheared;

    public Sheep(Level level) {
        super(EntityTypes.SHEEP, level);
    }

    /**
     * readyForShearing below omits the game's check that the sheep is not a baby.
     */
    public void setSheared(boolean sheared) { this.sheared = sheared; }

    /** Whether shears would take wool now: alive and not yet sheared. */
    public boolean readyForShearing() { return isAlive() && !sheared; }
}
