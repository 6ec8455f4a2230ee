/*
 * Carries the Heteromorphic Body effect across death with a persistent-data flag. onLivingDeath
 * sets the flag on a player who dies with the effect. onPlayerClone copies that flag and the
 * doubled curse maximum mark onto the new player object. onPlayerRespawn then clears the flag and
 * re-applies the effect in a server task.
 */
package sho.jjsh.procedures;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.init.JjshModMobEffects;

/**
 * Remembers whether a player died with Heteromorphic Body and re-applies
 * {@link JjshModMobEffects#HETEROMORPHIC_BODY} after respawn.
 */
@Mod.EventBusSubscriber(modid = "jjsh")
public final class HeteromorphicBodyRespawnPersistence {
	/**
	 * Boolean key that is set only between a death with the effect and the next respawn.
	 */
	static final String RESTORE_AFTER_RESPAWN_TAG = "jjsh_hetero_restore_after_respawn";

	private HeteromorphicBodyRespawnPersistence() {
	}

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		if (event.getEntity().m_9236_().m_5776_())
			return;
		if (!(event.getEntity() instanceof ServerPlayer serverPlayer))
			return;
		if (!serverPlayer.m_21023_(JjshModMobEffects.HETEROMORPHIC_BODY.get()))
			return;
		serverPlayer.getPersistentData().m_128379_(RESTORE_AFTER_RESPAWN_TAG, true);
	}

	@SubscribeEvent
	public static void onPlayerClone(PlayerEvent.Clone event) {
		if (!event.isWasDeath())
			return;
		// The respawned player is a new entity, so the flag is copied from the original; without
		// this the respawn handler never sees it.
		if (event.getOriginal().getPersistentData().m_128471_(RESTORE_AFTER_RESPAWN_TAG))
			event.getEntity().getPersistentData().m_128379_(RESTORE_AFTER_RESPAWN_TAG, true);
		// The doubled maximum is carried over with the base mod's variables, so its mark must be too.
		if (event.getOriginal().getPersistentData().m_128471_(HeteromorphicBodyCursePower.CURSE_MAX_DOUBLED_TAG))
			HeteromorphicBodyCursePower.markCurseMaxDoubled(event.getEntity());
	}

	/**
	 * Lowest priority, so this runs after the other respawn handlers.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
		if (event.getEntity().m_9236_().m_5776_())
			return;
		if (!(event.getEntity() instanceof ServerPlayer serverPlayer))
			return;
		if (serverPlayer.m_20194_() == null)
			return;
		if (!serverPlayer.getPersistentData().m_128471_(RESTORE_AFTER_RESPAWN_TAG))
			return;
		// Cleared before the task is queued, so one death restores the effect only once.
		serverPlayer.getPersistentData().m_128473_(RESTORE_AFTER_RESPAWN_TAG);
		serverPlayer.m_20194_().execute(() -> {
			// The task may run after the player has left, and a removed player is skipped.
			if (!serverPlayer.m_213877_())
				HeteromorphicBodyTechniqueSelectRoll.applyHeteromorphicBodyEffect(serverPlayer);
		});
	}
}
