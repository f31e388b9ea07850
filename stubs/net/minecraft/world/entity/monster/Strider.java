// Stand-in for Minecraft's net.minecraft.world.entity.monster.Strider: the lava-walking mount.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * The game's Strider extends Animal and can be steered with an item.
 */
public class Strider extends LivingEntity {
    public Strider(EntityType<? extends Strider> type, Level level) {
        super(type, level);
    }
}
