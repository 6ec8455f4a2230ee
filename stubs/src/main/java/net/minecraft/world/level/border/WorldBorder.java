// Stand-in for Minecraft's WorldBorder (host class, see README): a centre and a size.
package net.minecraft.world.level.border;

public class WorldBorder {
    public double centerX;
    public double centerZ;
    public double size = 59_999_968.0;

    public void m_61949_(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }

    public void m_61917_(double size) { this.size = size; }
}
