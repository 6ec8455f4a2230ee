// Stand-in for the base mod's DomainExpansionCreateBarrierProcedure (host class, see README): the building of a domain barrier; it does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class DomainExpansionCreateBarrierProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
