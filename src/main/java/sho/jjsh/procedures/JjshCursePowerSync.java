/*
 * Rebuilds PlayerCursePowerMAX for players whose active technique id is registered in
 * JjshExtendedTechniqueRegistry. Both public entry points do the same thing: on the server they
 * read the capability, pick the active technique and call recalculateMaxCursePower. That method
 * computes former × round((2 + PlayerLevel) / 1.1) and raises the result to the registry floor. It
 * then either applies the Sukuna bonus or doubles the maximum for the heteromorphic body effect.
 * Finally it clamps the current curse power and calls the capability's sync method.
 */
package sho.jjsh.procedures;

import java.util.Optional;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import sho.jjsh.init.JjshModMobEffects;

/**
 * Przeliczanie PlayerCursePowerMAX dla TechID z {@link JjshExtendedTechniqueRegistry}
 * (aktywna technika = PlayerCurseTechnique2 przy SecondTechnique, inaczej PlayerCurseTechnique).
 * Podłogę i override former można ustawiać per TechID
 * (domyślnie {@link JjshExtendedTechniqueRegistry#DEFAULT_MIN_CURSE_POWER}).
 */
public final class JjshCursePowerSync {
	private static final double TECHNIQUE_FUSHIGURO = 5.0;
	private static final double FORMER_NON_FUSHIGURO = 200.0;
	private static final double FORMER_FUSHIGURO = 400.0;

	private JjshCursePowerSync() {
	}

	private static MobEffect sukunaEffect() {
		return JujutsucraftModMobEffects.SUKUNA_EFFECT.get();
	}

	/**
	 * Tylko po stronie serwera i tylko dla zarejestrowanej aktywnej TechID:
	 * przelicza MAX wg {@link #recalculateMaxCursePower}.
	 */
	public static void applyIfRegistered(Player player) {
		if (player == null || player.m_9236_().m_5776_())
			return;
		player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
			JujutsucraftModVariables.PlayerVariables cap = capability;
			int tech = cap.SecondTechnique ? (int) cap.PlayerCurseTechnique2 : (int) cap.PlayerCurseTechnique;
			if (!JjshExtendedTechniqueRegistry.isRegistered(tech))
				return;
			recalculateMaxCursePower(player, cap, tech);
		});
	}

	public static void recalculateIfRegistered(Player player) {
		if (player == null || player.m_9236_().m_5776_())
			return;
		player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
			JujutsucraftModVariables.PlayerVariables cap = capability;
			int tech = cap.SecondTechnique ? (int) cap.PlayerCurseTechnique2 : (int) cap.PlayerCurseTechnique;
			if (!JjshExtendedTechniqueRegistry.isRegistered(tech))
				return;
			recalculateMaxCursePower(player, cap, tech);
		});
	}

	private static void recalculateMaxCursePower(Player player, JujutsucraftModVariables.PlayerVariables cap, int activeTechniqueId) {
		// The doubled marker is cleared first because the maximum is rebuilt from scratch here; it
		// is set again below only when doubling applies.
		player.getPersistentData().m_128473_("jjsh_hetero_curse_doubled");

		double mainCt = cap.PlayerCurseTechnique;
		double former;
		Optional<Double> formerOverride = JjshExtendedTechniqueRegistry.getFormerOverride(activeTechniqueId);
		if (formerOverride.isPresent()) {
			former = formerOverride.get();
			cap.PlayerCursePowerFormer = former;
		} else if (Math.abs(mainCt - TECHNIQUE_FUSHIGURO) < 0.0001) {
			former = FORMER_FUSHIGURO;
			cap.PlayerCursePowerFormer = former;
		} else {
			former = FORMER_NON_FUSHIGURO;
			cap.PlayerCursePowerFormer = former;
		}

		// PlayerLevel 10 gives round(12 / 1.1) = round(10.91) = 11, so a former of 200 yields
		// 2200. PlayerLevel 0 gives round(1.82) = 2, which yields 400, and the default floor then
		// raises that to 600.
		double step = Math.round((2.0 + cap.PlayerLevel) / 1.1);
		double newMax = former * step;

		double minCe = JjshExtendedTechniqueRegistry.getMinCursePower(activeTechniqueId);
		newMax = Math.max(newMax, minCe);

		cap.PlayerCursePowerMAX = newMax;

		LivingEntity living = player;
		if (living.m_21023_(sukunaEffect()))
			applySukunaMaxBoost(living, cap);

		// Doubling is skipped while the Sukuna effect is present, so the two boosts never stack.
		if (living.m_21023_(JjshModMobEffects.HETEROMORPHIC_BODY.get()) && !living.m_21023_(sukunaEffect())) {
			cap.PlayerCursePowerMAX *= 2;
			HeteromorphicBodyCursePower.markCurseMaxDoubled(player);
		}

		// A pool at zero or below is refilled to the new maximum and a pool above it is cut down;
		// values in between are kept.
		if (cap.PlayerCursePower <= 0.0)
			cap.PlayerCursePower = cap.PlayerCursePowerMAX;
		else if (cap.PlayerCursePower > cap.PlayerCursePowerMAX)
			cap.PlayerCursePower = cap.PlayerCursePowerMAX;

		cap.syncPlayerVariables(player);
	}

	private static void applySukunaMaxBoost(LivingEntity living, JujutsucraftModVariables.PlayerVariables cap) {
		MobEffectInstance inst = living.m_21124_(sukunaEffect());
		if (inst == null)
			return;
		// n is the instance's level value plus one, capped at 20. n=1 gives 3000, n=9 gives 5400,
		// n=10 gives 8000 and n=20 gives 18000.
		int n = Math.min(inst.m_19564_() + 1, 20);
		double bonus;
		if (n <= 9)
			bonus = 3000.0 + (n - 1) * 300.0;
		else
			bonus = 8000.0 + (n - 10) * 1000.0;
		// The bonus acts only as a floor and never lowers a larger maximum.
		cap.PlayerCursePowerMAX = Math.max(cap.PlayerCursePowerMAX, bonus);
	}
}
