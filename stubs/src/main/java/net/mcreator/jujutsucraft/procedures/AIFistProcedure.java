// Stand-in for the base mod's AIFistProcedure (host class, see README): a fist's AI step; it does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class AIFistProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
    }
}
