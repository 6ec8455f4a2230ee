// Stand-in for Minecraft's ProjectileUtil (host class, see README): the hit test along an entity's motion this tick.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    // A block hit shortens the ray; the nearest entity whose box (grown by 0.3) the ray crosses wins over the block.
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) {
        Vec3 from = projectile.m_20182_();
        Vec3 to = from.m_82549_(projectile.m_20184_());
        HitResult hit = projectile.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        // Grows the box by the motion on both sides of every axis, where Minecraft stretches it
        // only toward the motion; the clip test below still keeps hits on the path.
        AABB area = projectile.m_20191_().m_82377_(Math.abs(projectile.m_20184_().f_82479_) + 1.0, Math.abs(projectile.m_20184_().f_82480_) + 1.0, Math.abs(projectile.m_20184_().f_82481_) + 1.0);
        Entity nearest = null;
        Vec3 nearestAt = null;
        double best = Double.MAX_VALUE;
        for (Entity candidate : projectile.m_9236_().m_6443_(Entity.class, area, e -> e != projectile && filter.test(e))) {
            Double t = clip(candidate.m_20191_().m_82400_(0.3), from, to);
            if (t != null && t < best) {
                best = t;
                nearest = candidate;
                nearestAt = from.m_165921_(to, t);
            }
        }
        return nearest != null ? new EntityHitResult(nearest, nearestAt) : hit;
    }

    private static Double clip(AABB box, Vec3 from, Vec3 to) {
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double enter = 0.0;
        double exit = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return null;
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return null;
        }
        return enter;
    }
}
