/*
 * Grants the Heteromorphic Body effect on a percent roll once a technique is chosen, and gives one
 * Sukuna body chestplate unless one is already held. applyHeteromorphicBodyEffect, which the
 * respawn handler also calls, swaps any existing instance for an infinite hidden one and then
 * updates the curse power maximum. The chance comes from a game rule.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

import sho.jjsh.Jjsh;
import sho.jjsh.init.JjshModMobEffects;

/**
 * After Technique Select is chosen ({@code PlayerProfession >= 0}), roll a configurable % chance to grant
 * permanent {@link JjshModMobEffects#HETEROMORPHIC_BODY} and, if not already owned, one Sukuna body chestplate.
 */
public final class HeteromorphicBodyTechniqueSelectRoll {
	private HeteromorphicBodyTechniqueSelectRoll() {
	}

	public static MobEffectInstance createInfiniteHeteromorphicInstance() {
		// A duration of -1 makes the instance infinite, and ambient, particles and icon are all
		// off.
		return new MobEffectInstance(JjshModMobEffects.HETEROMORPHIC_BODY.get(), -1, 0, false, false, false);
	}

	public static void applyHeteromorphicBodyEffect(ServerPlayer player) {
		if (player == null || player.m_9236_().m_5776_())
			return;
		MobEffect hb = JjshModMobEffects.HETEROMORPHIC_BODY.get();
		// Removing first means the new infinite instance replaces any current one instead of
		// merging with it.
		if (player.m_21023_(hb))
			player.m_21195_(hb);
		player.m_7292_(createInfiniteHeteromorphicInstance());
		HeteromorphicBodyCursePower.multiplyMaxCursePowerIfActive(player);
	}

	public static void tryRollAfterTechniqueSelect(ServerPlayer player) {
		if (player == null || player.m_9236_().m_5776_())
			return;
		JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.orElse(new JujutsucraftModVariables.PlayerVariables());
		// A negative profession means no technique has been chosen yet, so there is no roll.
		if (vars.PlayerProfession < 0)
			return;
		int percent = player.m_9236_().m_46469_().m_46215_(Jjsh.HETEROMORPHIC_BODY_SELECT_PERCENT);
		if (!TechniqueSelectChanceHelper.rollPercent(player.m_217043_(), percent))
			return;
		applyHeteromorphicBodyEffect(player);
		if (alreadyOwnsSukunaBodyChestplate(player))
			return;
		ItemStack stack = new ItemStack(JujutsucraftModItems.SUKUNA_BODY_CHESTPLATE.get());
		// When the inventory has no room, the stack is dropped at the player rather than lost.
		if (!player.m_150109_().m_36054_(stack))
			player.m_36176_(stack, false);
	}

	private static boolean alreadyOwnsSukunaBodyChestplate(ServerPlayer player) {
		var chest = JujutsucraftModItems.SUKUNA_BODY_CHESTPLATE.get();
		// Checks main inventory slots, then armor slots, then the offhand; other storage is not
		// searched.
		for (ItemStack stack : player.m_150109_().f_35974_) {
			if (stack.m_150930_(chest))
				return true;
		}
		for (ItemStack stack : player.m_150109_().f_35975_) {
			if (stack.m_150930_(chest))
				return true;
		}
		return player.m_21206_().m_150930_(chest);
	}
}
