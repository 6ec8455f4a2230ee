// Stand-in for Minecraft's Particle (host class, see README): a particle's type, position, motion and scale.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

public class Particle {
    public final ParticleOptions type;
    public final double x, y, z, xd, yd, zd;
    public float scale = 1.0F;

    public Particle(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public Particle m_6569_(float scale) {
        this.scale *= scale;
        return this;
    }
}
