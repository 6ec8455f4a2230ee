// Stand-in for the base mod's DomainExpansionEffectExpiresProcedure (host class, see README): when a domain ends, its holder becomes unstable for 600 ticks.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class DomainExpansionEffectExpiresProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null)
            return;
        // The only lambda in execute, so javac names it lambda$execute$0 with the captured entity as its first parameter.
        Runnable afterDomain = () -> {
            if (entity instanceof LivingEntity living)
                living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.UNSTABLE.get(), 600, 0));
        };
        afterDomain.run();
    }
}
