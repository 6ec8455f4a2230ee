/*
 * Once a second for each server player, keeps a water-walk effect running while the player holds
 * the physical_detachment advancement, and lets it run out otherwise.
 */
package sho.jjsh.procedures;

import net.minecraft.advancements.Advancement;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.Jjsh;
import sho.jjsh.init.JjshModMobEffects;

@Mod.EventBusSubscriber
public class PhysicalDetachmentWaterWalkHandler {

	private static final String ADVANCEMENT_PHYSICAL_DETACHMENT = "jjsh:physical_detachment";

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.player instanceof ServerPlayer player))
			return;
		// 20tick（1秒）に1回呼ぶ
		if (player.f_19797_ % 20 != 0)
			return;
		// サーバーがまだ起動してない場合はスキップ
		if (player.f_8924_ == null || player.m_9236_() == null)
			return;
		// 進捗取得
		Advancement adv = player.f_8924_.m_129889_().m_136041_(Jjsh.loc(ADVANCEMENT_PHYSICAL_DETACHMENT));
		if (adv == null)
			return;
		// Nothing is removed here; after a revoke, the last 40-tick effect simply expires.
		if (!player.m_8960_().m_135996_(adv).m_8193_())
			return;
		// 効果がなければ付与
		if (!player.m_21023_(JjshModMobEffects.WATER_WALK_FROM_PHYSICAL_DETACHMENT.get())) {
			player.m_7292_(new MobEffectInstance(JjshModMobEffects.WATER_WALK_FROM_PHYSICAL_DETACHMENT.get(), 40, 0, false, false));
		} else {
			// 残り時間が少なくなってきたら再付与
			MobEffectInstance eff = player.m_21124_(JjshModMobEffects.WATER_WALK_FROM_PHYSICAL_DETACHMENT.get());
			// Checks are 20 ticks apart, so a fresh 40-tick effect has 20 ticks left at the next
			// check. That is under 30, so it is renewed to 40 and does not lapse between checks.
			if (eff != null && eff.m_19557_() < 30) {
				player.m_7292_(new MobEffectInstance(JjshModMobEffects.WATER_WALK_FROM_PHYSICAL_DETACHMENT.get(), 40, 0, false, false));
			}
			// 残り時間が長い場合は何もしない
		}
	}
}
