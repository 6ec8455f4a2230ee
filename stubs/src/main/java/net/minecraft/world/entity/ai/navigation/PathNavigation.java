// Stand-in for Minecraft's PathNavigation (host class, see README): walks a mob straight toward a point, no path finding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob f_26494_;
    private Vec3 destination;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.f_26494_ = mob;
    }

    /**
     * Only records the point and always returns true; Minecraft's moveTo first searches for a path
     * and returns false when none is found.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.destination = new Vec3(x, y, z);
        this.speedModifier = speed;
        return true;
    }

    public boolean m_26571_() { return destination == null; }

    public void m_26573_() { this.destination = null; }

    public void m_7638_() {
        if (destination == null) return;
        Vec3 offset = destination.m_82546_(f_26494_.m_20182_());
        double distance = offset.m_82553_();
        double step = f_26494_.m_21133_(Attributes.f_22279_) * speedModifier;
        if (distance <= step || distance < 0.5) {
            f_26494_.m_6478_(MoverType.SELF, offset);
            this.destination = null;
            return;
        }
        f_26494_.m_6478_(MoverType.SELF, offset.m_82490_(step / distance));
    }
}
