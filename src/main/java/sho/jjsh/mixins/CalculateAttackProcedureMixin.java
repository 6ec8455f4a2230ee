/*
 * Runs at the head of the host's attack-calculation procedure. For a Jinichi boss, it rewrites a
 * stored skill of exactly 5.0 to 6.0 in the entity's persistent data, so the procedure then reads
 * 6.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.procedures.CalculateAttackProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.util.JinichiBossEntityPredicates;

/**
 * For Jinichi boss entities, replaces skill 5 with skill 6 before
 * CalculateAttackProcedure runs.
 */
@Mixin(value = CalculateAttackProcedure.class, remap = false)
public class CalculateAttackProcedureMixin {

	@Inject(method = "execute", at = @At("HEAD"), remap = false)
	private static void jjsh$avoidBossOverheadSkillPick(LevelAccessor world, Entity entity, CallbackInfo ci) {
		if (!JinichiBossEntityPredicates.isJinichiBoss(entity)) {
			return;
		}
		// This is an exact double comparison: 5.0 is rewritten, but 5.5 or 4.999 is left as is.
		// Entities that are not Jinichi bosses have already returned above.
		if (entity.getPersistentData().m_128459_("skill") == 5.0) {
			entity.getPersistentData().m_128347_("skill", 6.0);
		}
	}
}
