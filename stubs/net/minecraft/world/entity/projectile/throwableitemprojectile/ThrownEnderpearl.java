// Stand-in for Minecraft's net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl: a thrown ender pearl and who threw it.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ThrownEnderpearl extends Entity {
    private final Entity owner;

    /** A pearl thrown by {@code owner}, starting at its eyes. */
    public ThrownEnderpearl(Level level, LivingEntity owner) {
        super(EntityTypes.ENDER_PEARL, level);
        this.owner = owner;
        // No flight or teleport on landing here, unlike the game's pearl.
        snapTo(owner.getEyePosition().subtract(0, 0.1, 0));
    }

    /** Who threw it, or null when unknown. */
    public Entity getOwner() { return owner; }
}
