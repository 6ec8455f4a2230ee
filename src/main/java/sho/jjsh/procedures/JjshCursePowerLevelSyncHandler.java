/*
 * Keeps the maximum curse power in step with PlayerLevel for players whose active technique is in
 * JjshExtendedTechniqueRegistry. Two advancement listeners at lowest priority recalculate after an
 * advancement is earned or a criterion is granted. A player-tick check every 10 ticks compares
 * PlayerLevel with the last value saved under KEY_TRACKED_LEVEL. Both paths run server side only
 * and save the level after recalculating, so the tick check does not repeat work for a level
 * already handled.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Wykrywanie zmian PlayerLevel (zdobycze achievementów, okresowe sprawdzanie) na aktywnej TechID
 * i przeliczenie PlayerCursePowerMAX.
 */
@Mod.EventBusSubscriber
public final class JjshCursePowerLevelSyncHandler {
	private static final String KEY_TRACKED_LEVEL = "jjsh_ce_tracked_player_level";

	private JjshCursePowerLevelSyncHandler() {
	}

	/**
	 * Uses the second technique when SecondTechnique is set; the double id is truncated to int, so
	 * 129.0 becomes 129.
	 */
	private static int activeTechniqueId(JujutsucraftModVariables.PlayerVariables cap) {
		return cap.SecondTechnique ? (int) cap.PlayerCurseTechnique2 : (int) cap.PlayerCurseTechnique;
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
		syncAfterPossibleLevelChange(event.getEntity());
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onAdvancementProgress(AdvancementEvent.AdvancementProgressEvent event) {
		// Revoked progress is ignored; only grants are treated as a possible level change.
		if (event.getProgressType() != AdvancementEvent.AdvancementProgressEvent.ProgressType.GRANT)
			return;
		syncAfterPossibleLevelChange(event.getEntity());
	}

	private static void syncAfterPossibleLevelChange(Player player) {
		if (!(player instanceof ServerPlayer serverPlayer) || serverPlayer.m_9236_().m_5776_())
			return;
		serverPlayer.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
			JujutsucraftModVariables.PlayerVariables cap = capability;
			if (!JjshExtendedTechniqueRegistry.isRegistered(activeTechniqueId(cap)))
				return;
			JjshCursePowerSync.recalculateIfRegistered(serverPlayer);
			// Saved after recalculating, so the next periodic check sees no difference and skips a
			// second recalculation.
			serverPlayer.getPersistentData().m_128347_(KEY_TRACKED_LEVEL, cap.PlayerLevel);
		});
	}

	/**
	 * Co 10 ticków: porównanie PlayerLevel z zapisaną wartością — łapie zmiany poziomu
	 * bez {@link AdvancementEvent}.
	 */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.player instanceof ServerPlayer player) || player.m_9236_().m_5776_())
			return;
		// Only every tenth tick value passes, which limits how often the capability is read.
		if (player.f_19797_ % 10 != 0)
			return;
		player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
			JujutsucraftModVariables.PlayerVariables cap = capability;
			int tech = activeTechniqueId(cap);
			if (!JjshExtendedTechniqueRegistry.isRegistered(tech))
				return;
			CompoundTag data = player.getPersistentData();
			double cur = cap.PlayerLevel;
			// The first check for a player has no saved value, so it seeds one and recalculates
			// once unconditionally.
			if (!data.m_128441_(KEY_TRACKED_LEVEL)) {
				data.m_128347_(KEY_TRACKED_LEVEL, cur);
				JjshCursePowerSync.recalculateIfRegistered(player);
				return;
			}
			double last = data.m_128459_(KEY_TRACKED_LEVEL);
			// Levels are doubles, so differences under 0.0001 count as equal and do not trigger a
			// recalculation.
			if (Math.abs(last - cur) < 0.0001)
				return;
			data.m_128347_(KEY_TRACKED_LEVEL, cur);
			JjshCursePowerSync.recalculateIfRegistered(player);
		});
	}
}
