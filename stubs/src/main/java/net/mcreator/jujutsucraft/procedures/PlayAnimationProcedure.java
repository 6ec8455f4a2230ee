// Stand-in for the base mod's PlayAnimationProcedure (host class, see README): the animation of the current skill; it does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class PlayAnimationProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
    }
}
