// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: holds the live particles (a mixin target only here).
package net.minecraft.client.particle;

public class ParticleEngine {
}
