// Stand-in for the base mod's GetDistanceProcedure (host class, see README): the distance from a mob to its target, 0 without one.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class GetDistanceProcedure {
    public static double execute(Entity entity) {
        return entity instanceof Mob mob && mob.m_5448_() != null ? Math.sqrt(mob.m_20280_(mob.m_5448_())) : 0.0;
    }
}
