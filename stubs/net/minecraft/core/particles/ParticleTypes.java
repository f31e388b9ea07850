// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: the particle kinds the mod spawns.
package net.minecraft.core.particles;

/**
 * Only five particle kinds exist here, none of them registered, while the game registers many
 * more.
 */
public final class ParticleTypes {
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType("explosion_emitter");
    public static final SimpleParticleType HEART = new SimpleParticleType("heart");
    public static final SimpleParticleType SOUL = new SimpleParticleType("soul");
    public static final SimpleParticleType TOTEM_OF_UNDYING = new SimpleParticleType("totem_of_undying");
    public static final SimpleParticleType POOF = new SimpleParticleType("poof");

    private ParticleTypes() {}
}
