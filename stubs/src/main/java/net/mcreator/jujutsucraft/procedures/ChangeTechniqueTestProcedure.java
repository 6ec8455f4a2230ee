// Stand-in for the base mod's ChangeTechniqueTestProcedure (host class, see README): whether a technique slot is blocked; none is here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class ChangeTechniqueTestProcedure {
    public static boolean execute(LevelAccessor world, double x, double y, double z, Entity entity, double playerCT, double playerSelect) {
        return false;
    }
}
