// Stand-in for Minecraft's net.minecraft.world.entity.projectile.FireworkRocketEntity: a launched rocket, maybe boosting a glider.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FireworkRocketEntity extends Entity {
    private final ItemStack stack;
    private final LivingEntity attachedToEntity;

    /** A rocket attached to (boosting) {@code attachedTo}, starting where it stands. */
    public FireworkRocketEntity(Level level, ItemStack stack, LivingEntity attachedTo) {
        super(EntityTypes.FIREWORK_ROCKET, level);
        this.stack = stack.copy();
        this.attachedToEntity = attachedTo;
        // Only placed here; it never flies, boosts or explodes as the game's rocket does.
        snapTo(attachedTo.position());
    }

    public LivingEntity getAttachedToEntity() { return attachedToEntity; }
}
