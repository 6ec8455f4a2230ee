// Stand-in for the base mod's DomainEntityCollidesInTheBlockProcedure (host class, see README): an entity striking a domain barrier block; it does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class DomainEntityCollidesInTheBlockProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
