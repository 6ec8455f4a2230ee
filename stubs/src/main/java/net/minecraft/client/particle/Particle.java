// Stand-in for Minecraft's Particle (host class, see README): a particle's type, position, motion and scale.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

public class Particle {
    public final double x, y, z;
    public float scale = 1.0F;

    public Particle(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Particle m_6569_(float scale) {
        this.scale *= scale;
        return this;
    }
}
