// Stand-in for the base mod's CursedTechniqueMahoragaProcedure (host class, see README): Mahoraga's technique step; it does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class CursedTechniqueMahoragaProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
