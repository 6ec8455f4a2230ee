// Stand-in for Minecraft's ParticleEngine (host class, see README): keeps the particles created in the current level.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    public final List<Particle> particles = new ArrayList<>();
    public ClientLevel level;

    public void m_107342_(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    public Particle m_107370_(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
        Particle particle = new Particle(type, x, y, z, xd, yd, zd);
        particles.add(particle);
        return particle;
    }
}
