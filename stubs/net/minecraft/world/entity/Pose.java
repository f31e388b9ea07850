// Stand-in for Minecraft's net.minecraft.world.entity.Pose: the body pose that sets an entity's size and eye height.
package net.minecraft.world.entity;

/**
 * Only some of the game's poses; it has more, such as SITTING.
 */
public enum Pose {
    STANDING,
    FALL_FLYING,
    SLEEPING,
    SWIMMING,
    SPIN_ATTACK,
    CROUCHING,
    DYING
}
