/*
 * Runs at the head of the host's Jjnichi technique procedure, for Jinichi boss entities only. It
 * edits the stored skill value in persistent data, which the procedure then reads; the call itself
 * always proceeds.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.procedures.CursedTechniqueJjnichiProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.util.JinichiBossEntityPredicates;

/**
 * For Jinichi boss entities, a {@code skill} whose rounded {@code skill - 2200} is 4 is
 * replaced with 2205 before {@code CursedTechniqueJjnichiProcedure} runs.
 */
@Mixin(value = CursedTechniqueJjnichiProcedure.class, remap = false)
public class CursedTechniqueJjnichiProcedureMixin {

	@Inject(method = "execute", at = @At("HEAD"), remap = false)
	private static void jjsh$redirectBossOverheadTechnique(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
		if (!JinichiBossEntityPredicates.isJinichiBoss(entity)) {
			return;
		}
		// The rounding widens the match: 2203.6 gives round(3.6) = 4 and becomes 2205, while
		// 2203.4 gives 3 and is kept. Math.round returns a long, which is widened to double here.
		double index = Math.round(entity.getPersistentData().m_128459_("skill") - 2200.0);
		if (index == 4.0) {
			entity.getPersistentData().m_128347_("skill", 2205.0);
		}
	}
}
