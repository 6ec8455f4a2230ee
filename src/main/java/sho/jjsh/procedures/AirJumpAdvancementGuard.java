package sho.jjsh.procedures;

import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.Jjsh;

/**
 * [OPS 미만 플레이어 공통]
 * OPS 미만 플레이어가 jjsh:air_jump 를 달성했을 때, 아이템 플래그가 없으면 달성 취소.
 * →日本語: OPS未満プレイヤーが jjsh:air_jump を達成した場合、アイテムフラグがなければ達成をキャンセル。
 */
@Mod.EventBusSubscriber(modid = "jjsh")
public class AirJumpAdvancementGuard {

	private static final ResourceLocation ADVANCEMENT_AIR_JUMP = Jjsh.loc("jjsh:air_jump");

	/**
	 * HIGH priority runs this before AirJumpAdvancementRewardHandler (LOW). That handler grants
	 * the effect only if the progress is still complete after this guard.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
		if (!event.getAdvancement().m_138327_().equals(ADVANCEMENT_AIR_JUMP))
			return;
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		// OPS 레벨 2 이상은 이 로직 무시 (달성 유지)
		// → OPS レベル2以上はこのロジックを無視 (達成維持)
		if (player.m_20310_(2))
			return;
		// PersistentData 기반 판단: 아이템 플래그가 있으면 플래그를 지우고 달성 유지, 그 외는 취소
		// → PersistentDataベースの判定: アイテムフラグがあればフラグを消して達成維持、それ以外はキャンセル
		if (player.getPersistentData().m_128471_("jjsh_air_jump_from_item")) {
			// The flag is single-use. The next earn without a fresh flag is undone.
			player.getPersistentData().m_128473_("jjsh_air_jump_from_item");
			return;
		}
		// Revokes the criteria one by one so the advancement no longer counts as done for later
		// handlers.
		AdvancementProgress progress = player.m_8960_().m_135996_(event.getAdvancement());
		for (String criterion : progress.m_8220_()) {
			player.m_8960_().m_135998_(event.getAdvancement(), criterion);
		}
	}
}
