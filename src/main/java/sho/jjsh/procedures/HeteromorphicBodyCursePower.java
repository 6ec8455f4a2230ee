/*
 * Doubles a player's maximum cursed energy while the heteromorphic body effect is active, and
 * halves it back when that effect is removed or expires, all on the server. A persistent boolean
 * tag records that the doubling happened. The tag blocks a second doubling and decides whether the
 * removal handler halves. Doubling starts from the public methods and is blocked while the Sukuna
 * effect is present.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.init.JjshModMobEffects;

/**
 * 이형의 육체: 효과가 있는 동안 저주력 최대치를 2배로 한다. 스쿠나 빙의 효과 중에는 배율을 적용하지 않는다.
 * 효과가 사라지면 2배로 했던 최대치를 되돌린다.
 */
@Mod.EventBusSubscriber(modid = "jjsh")
public final class HeteromorphicBodyCursePower {
	public static final String CURSE_MAX_DOUBLED_TAG = "jjsh_hetero_curse_doubled";

	private HeteromorphicBodyCursePower() {
	}

	/**
	 * Marking the tag means handleEffectGone will halve the maximum when the effect ends.
	 */
	public static void markCurseMaxDoubled(Player player) {
		if (player == null || player.m_9236_().m_5776_())
			return;
		player.getPersistentData().m_128379_(CURSE_MAX_DOUBLED_TAG, true);
	}

	public static void multiplyForVanillaTechniqueIfNeeded(Player player) {
		if (player == null || player.m_9236_().m_5776_())
			return;
		player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
			JujutsucraftModVariables.PlayerVariables cap = capability;
			// The active technique is the second one when SecondTechnique is set. Doubling happens
			// here only if that technique is not in JjshExtendedTechniqueRegistry.
			int tech = cap.SecondTechnique ? (int) cap.PlayerCurseTechnique2 : (int) cap.PlayerCurseTechnique;
			if (!JjshExtendedTechniqueRegistry.isRegistered(tech))
				multiplyMaxCursePowerIfActive(player);
		});
	}

	public static void multiplyMaxCursePowerIfActive(Player player) {
		if (player == null || player.m_9236_().m_5776_())
			return;
		MobEffect hetero = JjshModMobEffects.HETEROMORPHIC_BODY.get();
		if (!player.m_21023_(hetero))
			return;
		if (player.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get()))
			return;
		// The tag makes repeated calls have no further effect while the effect lasts. For example,
		// a maximum of 1000 becomes 2000 once, and later calls leave it at 2000.
		if (player.getPersistentData().m_128471_(CURSE_MAX_DOUBLED_TAG))
			return;
		player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
			JujutsucraftModVariables.PlayerVariables cap = capability;
			cap.PlayerCursePowerMAX *= 2.0D;
			// Current energy is clamped to the new maximum; after doubling it can exceed it only
			// if it was already above twice the old maximum.
			if (cap.PlayerCursePower > cap.PlayerCursePowerMAX)
				cap.PlayerCursePower = cap.PlayerCursePowerMAX;
			cap.syncPlayerVariables(player);
			// The tag is set only inside ifPresent, so without the capability nothing is doubled
			// and nothing is marked.
			markCurseMaxDoubled(player);
		});
	}

	@SubscribeEvent
	public static void onMobEffectRemoved(MobEffectEvent.Remove event) {
		handleEffectGone(event);
	}

	@SubscribeEvent
	public static void onMobEffectExpired(MobEffectEvent.Expired event) {
		handleEffectGone(event);
	}

	private static void handleEffectGone(MobEffectEvent event) {
		if (event.getEntity().m_9236_().m_5776_())
			return;
		if (!(event.getEntity() instanceof Player player))
			return;
		MobEffectInstance inst = event.getEffectInstance();
		if (inst == null)
			return;
		MobEffect removed = inst.m_19544_();
		if (removed != JjshModMobEffects.HETEROMORPHIC_BODY.get())
			return;
		// Revoke runs on every removal or expiry of this effect, whether or not the maximum was
		// doubled.
		if (player instanceof ServerPlayer serverPlayer)
			HeteromorphicBodyEffectStartedProcedure.revoke(serverPlayer);
		CompoundTag tag = player.getPersistentData();
		boolean hadDoubled = tag.m_128471_(CURSE_MAX_DOUBLED_TAG);
		// The tag is cleared before halving, so a later remove or expire event cannot halve again.
		// For example, 2000 halves to 1000, and current energy above that is clamped to 1000.
		tag.m_128473_(CURSE_MAX_DOUBLED_TAG);
		if (!hadDoubled)
			return;
		player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
			JujutsucraftModVariables.PlayerVariables cap = capability;
			cap.PlayerCursePowerMAX *= 0.5D;
			if (cap.PlayerCursePower > cap.PlayerCursePowerMAX)
				cap.PlayerCursePower = cap.PlayerCursePowerMAX;
			cap.syncPlayerVariables(player);
		});
	}
}
