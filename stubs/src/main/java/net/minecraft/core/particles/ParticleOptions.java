// Stand-in for Minecraft's ParticleOptions (host class, see README): a particle with its parameters.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
