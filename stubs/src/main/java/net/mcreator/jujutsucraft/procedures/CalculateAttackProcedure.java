// Stand-in for the base mod's CalculateAttackProcedure (host class, see README): the choice of a creature's next attack; it does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class CalculateAttackProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
    }
}
