// Stand-in for the base mod's CursedTechniqueJjnichiProcedure (host class, see README): Zenin Jinichi's technique step; it does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class CursedTechniqueJjnichiProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
