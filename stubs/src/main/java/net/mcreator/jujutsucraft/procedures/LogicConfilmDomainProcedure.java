// Stand-in for the base mod's LogicConfilmDomainProcedure (host class, see README): a domain may be opened by a living entity with no domain open and no brain damage or instability.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class LogicConfilmDomainProcedure {
    public static boolean execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        return entity instanceof LivingEntity living
                && !living.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
                && !living.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get())
                && !living.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get());
    }
}
