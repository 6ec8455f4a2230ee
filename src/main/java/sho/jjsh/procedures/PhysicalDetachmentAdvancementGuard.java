/*
 * Undoes the physical_detachment advancement each time a player earns it, unless the player has
 * permission level 2 or higher or carries the one-shot FLAG_FROM_ITEM marker in persistent data.
 * The marker is cleared when used, so each marker covers one earning. Later earnings without it
 * are revoked criterion by criterion.
 */
package sho.jjsh.procedures;

import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.Jjsh;

@Mod.EventBusSubscriber(modid = "jjsh")
public class PhysicalDetachmentAdvancementGuard {

	private static final ResourceLocation ADVANCEMENT_PHYSICAL_DETACHMENT = Jjsh.loc("jjsh:physical_detachment");
	private static final String FLAG_FROM_ITEM = "jjsh_physical_detachment_from_item";

	@SubscribeEvent
	public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
		if (!event.getAdvancement().m_138327_().equals(ADVANCEMENT_PHYSICAL_DETACHMENT))
			return;
		if (event.getEntity() instanceof ServerPlayer player) {
			// OP は除外（進捗を消さない）
			if (player.m_20310_(2))
				return; // 権限レベル2以上
			// アイテム経由フラグが立っていれば今回だけ許可し、フラグを消す
			if (player.getPersistentData().m_128471_(FLAG_FROM_ITEM)) {
				// Removing the flag before returning limits it to a single grant. An operator's
				// earning returns earlier and leaves the flag in place.
				player.getPersistentData().m_128473_(FLAG_FROM_ITEM);
				return;
			}
			// それ以外は達成済みを無効化
			// criteria ごとに revoke
			AdvancementProgress progress = player.m_8960_().m_135996_(event.getAdvancement());
			for (String crit : progress.m_8220_()) {
				player.m_8960_().m_135998_(event.getAdvancement(), crit);
			}
		}
	}
}
