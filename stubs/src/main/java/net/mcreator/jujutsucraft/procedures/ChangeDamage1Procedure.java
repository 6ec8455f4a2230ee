// Stand-in for the base mod's ChangeDamage1Procedure (host class, see README): the damage an attacker deals, its attack damage attribute.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.LevelAccessor;

public class ChangeDamage1Procedure {
    public static double execute(LevelAccessor world, Entity entity, Entity entityiterator) {
        return entity instanceof LivingEntity living ? living.m_21133_(Attributes.f_22281_) : 0.0;
    }
}
