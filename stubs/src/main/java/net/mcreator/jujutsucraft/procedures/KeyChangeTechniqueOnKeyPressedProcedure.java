// Stand-in for the base mod's KeyChangeTechniqueOnKeyPressedProcedure (host class, see README): the change-technique key; it does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeyChangeTechniqueOnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
