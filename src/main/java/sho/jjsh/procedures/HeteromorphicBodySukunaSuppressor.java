package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.init.JjshModMobEffects;

/**
 * Suppresses Heteromorphic Body without removing the infinite mob effect when Sukuna is on the player.
 *
 * <p>While Sukuna is active the Heteromorphic Body attribute modifiers are removed and, if the
 * {@code jjsh_hetero_curse_doubled} flag is set, the max curse power is halved again.
 * {@link #restoreIfNeeded} re-applies the modifiers and curse power buff when Sukuna ends, removed or run
 * out. Forge posts these effect events before the effect list changes, so both checks run as a server
 * task once the change has landed.
 */
@Mod.EventBusSubscriber(modid = "jjsh")
public final class HeteromorphicBodySukunaSuppressor {
	private HeteromorphicBodySukunaSuppressor() {
	}

	private static MobEffect sukunaEffect() {
		return JujutsucraftModMobEffects.SUKUNA_EFFECT.get();
	}

	private static MobEffect heteromorphicBodyEffect() {
		return JjshModMobEffects.HETEROMORPHIC_BODY.get();
	}

	/**
	 * False for null. Otherwise true exactly while the Sukuna effect is present.
	 */
	public static boolean sukunaBlocksHeteromorphicMechanics(LivingEntity entity) {
		return entity != null && entity.m_21023_(sukunaEffect());
	}

	public static void suppressIfNeeded(Player player) {
		if (player == null || player.m_9236_().m_5776_())
			return;
		if (!player.m_21023_(sukunaEffect()))
			return;
		MobEffect hetero = heteromorphicBodyEffect();
		MobEffectInstance hi = player.m_21124_(hetero);
		if (hi == null)
			return;
		// Strips the effect's attribute modifiers at its current amplifier and keeps the infinite
		// instance itself.
		hetero.m_6386_(player, player.m_21204_(), hi.m_19564_());
		CompoundTag data = player.getPersistentData();
		// The flag is cleared before halving, so repeated calls (login, each matching effect add)
		// halve at most once per doubling.
		if (!data.m_128471_("jjsh_hetero_curse_doubled"))
			return;
		data.m_128473_("jjsh_hetero_curse_doubled");
		player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
			// For example, a max of 2000 becomes 1000 and a current 1500 is clamped to 1000, then
			// both are synced to the client.
			vars.PlayerCursePowerMAX *= 0.5D;
			if (vars.PlayerCursePower > vars.PlayerCursePowerMAX)
				vars.PlayerCursePower = vars.PlayerCursePowerMAX;
			vars.syncPlayerVariables(player);
		});
	}

	public static void restoreIfNeeded(Player player) {
		if (player == null || player.m_9236_().m_5776_())
			return;
		// Still under Sukuna, so the effect stays suppressed.
		if (player.m_21023_(sukunaEffect()))
			return;
		MobEffect hetero = heteromorphicBodyEffect();
		MobEffectInstance hi = player.m_21124_(hetero);
		if (hi == null)
			return;
		// Reverses the suppress step at the same amplifier.
		hetero.m_6385_(player, player.m_21204_(), hi.m_19564_());
		HeteromorphicBodyCursePower.multiplyMaxCursePowerIfActive(player);
	}

	@SubscribeEvent
	public static void onMobEffectAdded(MobEffectEvent.Added event) {
		if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_())
			return;
		MobEffectInstance instance = event.getEffectInstance();
		if (instance == null)
			return;
		MobEffect effect = instance.m_19544_();
		// Either order of arrival can need suppression: Sukuna added to a Heteromorphic player, or
		// Heteromorphic re-added to a Sukuna player.
		if (effect == sukunaEffect() || effect == heteromorphicBodyEffect())
			afterEffectChange(player, () -> suppressIfNeeded(player));
	}

	@SubscribeEvent
	public static void onMobEffectRemoved(MobEffectEvent.Remove event) {
		restoreAfterSukunaEnds(event);
	}

	@SubscribeEvent
	public static void onMobEffectExpired(MobEffectEvent.Expired event) {
		restoreAfterSukunaEnds(event);
	}

	private static void restoreAfterSukunaEnds(MobEffectEvent event) {
		if (event.getEntity().m_9236_().m_5776_())
			return;
		if (!(event.getEntity() instanceof Player player))
			return;
		MobEffectInstance instance = event.getEffectInstance();
		// Only the end of the Sukuna effect triggers a restore.
		if (instance == null || instance.m_19544_() != sukunaEffect())
			return;
		afterEffectChange(player, () -> restoreIfNeeded(player));
	}

	/** Queues the check on the server; it is skipped if the player has left by then. */
	private static void afterEffectChange(Player player, Runnable check) {
		MinecraftServer server = player.m_20194_();
		if (server != null)
			server.m_6937_(new TickTask(server.m_129921_(), () -> {
				if (!player.m_213877_())
					check.run();
			}));
	}
}
