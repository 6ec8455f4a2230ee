/*
 * Runs after the base domain confirmation check and can only change a false or null result to
 * true. The checks run in order, and any one that fails keeps the original answer.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.LogicConfilmDomainProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.domain.DomainTierModes;

/**
 * 領域展開がブロックされている状態でも、{@link DomainTierModes#brainDamageForcesIncompleteDomain} のとき
 * （領域展開中・UNSTABLE 中を除き）true を返して次の展開処理へ流す。
 */
@Mixin(value = LogicConfilmDomainProcedure.class, remap = false)
public class LogicConfilmDomainProcedureMixin {

	@Inject(method = "execute", at = @At("RETURN"), cancellable = true, remap = false)
	private static void jjshAllowIncompleteDomainWhenBrainDamageBlocked(LevelAccessor world, double x, double y,
			double z, Entity entity, CallbackInfoReturnable<Boolean> cir) {
		// A true result passes unchanged. Boolean.TRUE.equals also treats a null result as not
		// allowed.
		if (Boolean.TRUE.equals(cir.getReturnValue())) {
			return;
		}
		// Only server players qualify, so other entities and client-side players keep the base
		// answer.
		if (!(entity instanceof ServerPlayer sp)) {
			return;
		}
		if (!DomainTierModes.brainDamageForcesIncompleteDomain(sp)) {
			return;
		}
		// m_21023_ tests for an active effect, so an entity already under DOMAIN_EXPANSION keeps
		// the base answer.
		if (sp.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
			return;
		}
		// The same applies while UNSTABLE is active.
		if (sp.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get())) {
			return;
		}
		cir.setReturnValue(true);
	}
}
