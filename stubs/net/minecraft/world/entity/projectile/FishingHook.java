// Stand-in for Minecraft's net.minecraft.world.entity.projectile.FishingHook: the bobber a cast fishing rod puts out.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;

public class FishingHook extends Entity {
    /**
     * No owner here; the game's hook takes the casting player as its owner.
     */
    public FishingHook(Level level) {
        super(EntityTypes.FISHING_BOBBER, level);
    }
}
