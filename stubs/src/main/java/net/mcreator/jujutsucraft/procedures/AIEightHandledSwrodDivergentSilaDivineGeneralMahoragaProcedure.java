// Stand-in for the base mod's AIEightHandledSwrodDivergentSilaDivineGeneralMahoragaProcedure (host class, see README): the Mahoraga creature's AI step; it does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class AIEightHandledSwrodDivergentSilaDivineGeneralMahoragaProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
