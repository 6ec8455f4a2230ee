// Stand-in for the base mod's KeySpaceOnKeyPressedProcedure (host class, see README): the jump key in the air; it does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeySpaceOnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
