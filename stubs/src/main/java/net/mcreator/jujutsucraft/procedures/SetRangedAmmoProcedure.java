// Stand-in for the base mod's SetRangedAmmoProcedure (host class, see README): the arming of a projectile by its shooter; it does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class SetRangedAmmoProcedure {
    public static void execute(Entity entity, Entity immediatesourceentity) {
    }
}
