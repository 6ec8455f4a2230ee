// Stand-in for the base mod's LogicAttackTargetStartProcedure (host class, see README): a living creature may pick a target.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class LogicAttackTargetStartProcedure {
    public static boolean execute(LevelAccessor world, Entity entity) {
        return entity.m_6084_();
    }
}
