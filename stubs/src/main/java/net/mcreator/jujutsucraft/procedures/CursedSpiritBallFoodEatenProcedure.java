// Stand-in for the base mod's CursedSpiritBallFoodEatenProcedure (host class, see README): eating a cursed spirit ball; it does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

public class CursedSpiritBallFoodEatenProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
    }
}
