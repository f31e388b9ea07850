// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions: what kind of particle to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
